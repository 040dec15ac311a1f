/*
 * Shows a 50-high Facebook banner centred in a LinearLayout found by id, and replaces it with a
 * StartApp banner on a load error. init creates the view, adds it to the layout, sets a listener
 * that captures the activity and layout id, then starts loading. The listener's error path removes
 * and destroys the view and calls AppstartHelper.init.
 */
package com.gmail.heagoo.appdm.free;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class FacebookHelper {

    private AdView adView;
    private LinearLayout layout;
    /**
     * Set after the first fallback, so later errors on this instance add no second StartApp
     * banner.
     */
    private boolean appstartLaunched = false;

    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
    }

    static boolean inited = false;

    public Object init(final Activity ctx, final int layoutId) {
        adView = new AdView(ctx, "YOUR_FACEBOOK_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        layout = (LinearLayout)ctx.findViewById(layoutId);
        layout.addView(adView, params);

        adView.setAdListener(new AdListener()
        {
            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError error) {
                // adView is set to null after it is destroyed, so a later destroy() call on the
                // helper skips it.
                layout.removeView(adView);
                if (adView != null) {
                    adView.destroy();
                    adView = null;
                }

                // Fall back to the StartApp banner once
                if (!appstartLaunched) {
                    AppstartHelper.init(ctx, layoutId);
                    appstartLaunched = true;
                }
            }
        });

        adView.loadAd();
        return adView;
    }

    public void pause() {
    }

    public void resume() {
    }

}
