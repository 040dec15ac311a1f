// Stand-in for the older StartApp SDK's StartAppAd: called members only; loadAd() never fills, so showAd() returns false.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;

public class StartAppAd {

    public StartAppAd(Activity activity) {
    }

    public static void disableSplash() {
    }

    public void loadAd() {
    }

    public boolean showAd() {
        return false;
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
