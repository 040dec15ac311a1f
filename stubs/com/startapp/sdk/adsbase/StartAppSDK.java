// Stand-in for the StartApp SDK's StartAppSDK: called members only; nothing to set up without the service.
package com.startapp.sdk.adsbase;

import android.app.Activity;

public class StartAppSDK {

    public static void init(Activity activity, String appId, boolean returnAds) {
    }

    /**
     * Consent dropped; the SDK records it.
     */
    public static void setUserConsent(Activity activity, String consentType, long timestamp, boolean enabled) {
    }
}
