/*
 * Wraps a StartApp interstitial. The activity constructor makes sure the SDK is set up, then
 * creates and preloads the ad. Pause, resume and show forward to that ad.
 */
package com.gmail.heagoo.appdm.free;

import android.app.Activity;

import com.startapp.android.publish.adsCommon.StartAppAd;

public class InterStartApp {

    private StartAppAd startAppAd;

    public InterStartApp() {
    }

    public InterStartApp(Activity context) {

        AppstartHelper.appInit(context);

        startAppAd = new StartAppAd(context);
        startAppAd.loadAd();
    }

    public void destroy() {
    }

    public void onPause() {
        startAppAd.onPause();
    }

    public void onResume() {
        startAppAd.onResume();
    }

    public boolean showInterstitial() {
        return startAppAd.showAd();
    }

}
