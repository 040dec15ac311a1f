// Stand-in for the older StartApp SDK's StartAppSDK: called members only; nothing to set up without the service.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;

public class StartAppSDK {

    public static void init(Activity activity, String appId, boolean returnAds) {
    }
}
