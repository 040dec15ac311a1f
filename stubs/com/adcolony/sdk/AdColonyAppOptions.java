// Stand-in for the AdColony SDK's AdColonyAppOptions: called members only; nothing reads the options without the service.
package com.adcolony.sdk;

public class AdColonyAppOptions {

    /**
     * Value dropped; the SDK keeps it.
     */
    public AdColonyAppOptions setGDPRConsentString(String consentString) {
        return this;
    }

    public AdColonyAppOptions setGDPRRequired(boolean required) {
        return this;
    }
}
