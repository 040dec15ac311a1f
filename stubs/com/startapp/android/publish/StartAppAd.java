// Stand-in for the older StartApp SDK's StartAppAd: called members only; nothing is ever loaded, so showAd() returns false.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public boolean showAd() {
        return false;
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
