/*
 * Shows a StartApp interstitial at most once per 45 seconds for each manager instance and stores
 * the time of each ad shown under "lastTime" in the "info" preferences. The no-argument
 * constructor leaves ctx and startAppAd null, so showInterstitial, onPause and onResume need one
 * of the other two constructors.
 */
package com.gmail.heagoo.appdm.free;

import android.content.Context;
import android.content.SharedPreferences;

import com.startapp.android.publish.StartAppAd;

public class InterestAdManager {
    private Context ctx;
    private boolean autoDisplay;
    private StartAppAd startAppAd;

    /**
     * Zero means no ad has been shown yet, so the first call always passes the 45-second check.
     */
    private long lastAdTime = 0;

    public InterestAdManager() {

    }

    public InterestAdManager(Context context) {
        this(context, true);
    }

    public InterestAdManager(Context context, boolean autoDisplay) {
        this.ctx = context;
        this.autoDisplay = autoDisplay;
        startAppAd = new StartAppAd(context);
    }

    public void showInterstitial() {
        SharedPreferences shPre = ctx.getSharedPreferences("info", Context.MODE_PRIVATE);

        long curTime = System.currentTimeMillis();
        // The first clause also lets an ad through when the clock has moved back to or before the
        // last ad time. Example: last ad at 100000 ms and now 130000 ms gives a gap of 30000,
        // under 45000, so nothing is shown; at 145000 the ad is shown.
        if (lastAdTime >= curTime || curTime - lastAdTime >= 45 * 1000) {
            startAppAd.showAd();

            this.lastAdTime = curTime;
            // Save last ad time
            SharedPreferences.Editor editor = shPre.edit();
            editor.putLong("lastTime", lastAdTime);
            editor.commit();
        }

    }

    public void onPause() {
        startAppAd.onPause();
    }

    public void onResume() {
        startAppAd.onResume();
    }

}
