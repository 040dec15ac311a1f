// Stand-in for the AdColony SDK's AdColonyAppOptions: called members only; values are only stored.
package com.adcolony.sdk;

public class AdColonyAppOptions {

    private String gdprConsentString;
    private boolean gdprRequired;

    public AdColonyAppOptions setGDPRConsentString(String consentString) {
        this.gdprConsentString = consentString;
        return this;
    }

    public AdColonyAppOptions setGDPRRequired(boolean required) {
        this.gdprRequired = required;
        return this;
    }
}
