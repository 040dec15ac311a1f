/*
 * Wraps a Facebook interstitial ad. The constructor creates it for the activity, registers a
 * listener and starts loading at once. The listener only records when loading finishes, and
 * showInterstitial uses that flag to decide whether to show.
 */
package com.gmail.heagoo.appdm.free;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class InterFacebook {

    private InterstitialAd interstitialAd;
    /**
     * Set by the load callback and read by showInterstitial; stays false after a load error.
     */
    private boolean adLoaded = false;

    public InterFacebook(Activity activity) {
        interstitialAd = new InterstitialAd(activity, "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                adLoaded = true;
            }

            @Override
            public void onAdClicked(Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }

    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * Returns false without showing while no ad has loaded, so the caller can treat it as not
     * shown.
     */
    public boolean showInterstitial() {
        if (adLoaded) {
            interstitialAd.show();
            return true;
        }
        return false;
    }

}
