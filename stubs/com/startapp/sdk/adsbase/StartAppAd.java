// Stand-in for the StartApp SDK's StartAppAd: called members only; a request never fills.
package com.startapp.sdk.adsbase;

import android.app.Activity;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

public class StartAppAd extends Ad {

    public StartAppAd(Activity activity) {
    }

    public static void disableSplash() {
    }

    public void loadAd(AdEventListener listener) {
        // Fails inside loadAd; the SDK answers later.
        listener.onFailedToReceiveAd(this);
    }

    public boolean isReady() {
        return false;
    }

    /**
     * Nothing is ever loaded, so nothing is shown.
     */
    public boolean showAd(AdDisplayListener listener) {
        if (listener != null) {
            listener.adNotDisplayed(this);
        }
        return false;
    }
}
