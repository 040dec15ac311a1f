// Stand-in for the Facebook Audience Network SDK's InterstitialAd: called members only; a request never fills.
package com.facebook.ads;

import android.app.Activity;

public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;

    public InterstitialAd(Activity activity, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            // Fails inside loadAd; the SDK calls back later.
            listener.onError(this, new AdError("No fill"));
        }
    }

    public void show() {
    }

    public void destroy() {
    }
}
