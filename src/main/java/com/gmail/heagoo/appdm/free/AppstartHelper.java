/*
 * Sets up the StartApp SDK and adds StartApp banners to a layout. appInit runs the SDK setup and
 * turns off the splash ad only on its first call in the process, guarded by a static flag. init is
 * static, needs no instance, and adds a centred, wrap-content Banner to the LinearLayout found by
 * id, then returns it. The instance lifecycle methods do nothing.
 */
package com.gmail.heagoo.appdm.free;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class AppstartHelper {

    private static boolean globalInited = false;

    public static void appInit(Activity activity) {
        if (!globalInited) {
            StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", false);
            StartAppAd.disableSplash();
            globalInited = true;
        }
    }

    public static Object init(Activity ctx, int layoutId) {
        Banner startAppAdView = new Banner(ctx);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        LinearLayout layout = (LinearLayout)ctx.findViewById(layoutId);
        layout.addView(startAppAdView, params);
        return startAppAdView;
    }

    public void destroy() {
    }

    public void pause() {
    }

    public void resume() {
    }

}
