/*
 * Places an Amazon banner in a LinearLayout found by id. When that ad fails to load, it puts a
 * Facebook banner in the same container instead. init builds the AdLayout, attaches an AdListener
 * that holds the container, and starts loading; on failure the listener creates the
 * FacebookHelper. destroy, pause and resume on the outer class forward to the listener, which
 * forwards them to the fallback helper only if one was created.
 */
package com.gmail.heagoo.appdm.free;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;

import java.lang.ref.WeakReference;

public class AmazonHelper {

    private AdLayout amazonAdView;
    private AdListener adListener;

    public void destroy() {
        if (amazonAdView != null) {
            amazonAdView.destroy();
        }
        if (adListener != null) {
            adListener.destroy();
        }
    }

    /**
     * Must run before pause, resume or the failure fallback can do anything, because it creates
     * the listener. The layout id must name a LinearLayout in the activity, or the cast fails.
     * Returns the ad view that was added.
     */
    public Object init(Activity ctx, int layoutId) {
        AdRegistration.setAppKey("YOUR_AMAZON_APP_KEY");

        LinearLayout layout = (LinearLayout)ctx.findViewById(layoutId);
        amazonAdView = new AdLayout(ctx);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        layout.addView(amazonAdView, params);

        adListener = new AdListener(ctx, layoutId, layout, amazonAdView);

        amazonAdView.setListener(adListener);
        AdTargetingOptions adOptions = new AdTargetingOptions();
        amazonAdView.loadAd(adOptions);

        return amazonAdView;
    }

    public void pause() {
        if (adListener != null) {
            adListener.pause();
        }
    }

    public void resume() {
        if (adListener != null) {
            adListener.resume();
        }
    }


    static class AdListener implements com.amazon.device.ads.AdListener {

        /**
         * Held weakly so the listener does not keep the activity alive; get() can return null once
         * the activity has been collected.
         */
        private WeakReference<Activity> activityRef;

        private LinearLayout adViewContainer;
        private AdLayout amazonAdView;

        private int layoutId;

        private FacebookHelper facebookHelper;

        public AdListener(Activity ctx, int layoutId, LinearLayout adViewContainer, AdLayout amazonAdView) {
            activityRef = new WeakReference<>(ctx);
            this.layoutId = layoutId;
            this.adViewContainer = adViewContainer;
            this.amazonAdView = amazonAdView;
        }

        @Override
        public void onAdCollapsed(Ad ad) {
        }

        @Override
        public void onAdDismissed(Ad ad) {
        }

        @Override
        public void onAdExpanded(Ad ad) {
        }

        @Override
        public void onAdFailedToLoad(Ad ad, AdError error) {
            Log.d("DEBUG", "Amazon Error: " + error.getCode() + ", " + error.getMessage());
            // Use facebook
            adViewContainer.removeView(amazonAdView);
            if (facebookHelper == null) {
                facebookHelper = new FacebookHelper();
                facebookHelper.init(activityRef.get(), layoutId);
            }
        }

        @Override
        public void onAdLoaded(Ad ad, AdProperties properties) {
        }

        /**
         * Tears down only the fallback banner; the Amazon view itself is destroyed by the outer
         * class.
         */
        public void destroy() {
            if (facebookHelper != null) {
                facebookHelper.destroy();
            }
        }

        public void pause() {
            if (facebookHelper != null) {
                facebookHelper.pause();
            }
        }

        public void resume() {
            if (facebookHelper != null) {
                facebookHelper.resume();
            }
        }
    }

}
