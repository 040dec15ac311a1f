// Stand-in for the AdColony SDK's AdColony: called members only; a request never fills.
package com.adcolony.sdk;

import android.app.Activity;

public class AdColony {

    public static void configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
    }

    public static void requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        // Answers inside the call; the SDK answers later.
        listener.onRequestNotFilled(new AdColonyZone());
    }

    public static void requestAdView(String zoneId, AdColonyAdViewListener listener, AdColonyAdSize size) {
        listener.onRequestNotFilled(new AdColonyZone());
    }
}
