/*
 * Places an Amazon banner in a LinearLayout found by id in the given activity and starts loading
 * it. If the load fails, the listener removes that banner and gives the same container id to the
 * StartApp helper, so one container serves both networks. destroy casts its argument back to
 * AdLayout, so it must be given the object init returned. pause and resume do nothing.
 */
package com.gmail.heagoo.appdm.amazon;

import android.app.Activity;
import android.widget.LinearLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;

// Amazon ADHelper
public class ADHelper {

    public Object init(Activity activity, int containerId){
        // The app key is set on the registration before any AdLayout is created or loaded.
        AdRegistration.setAppKey("YOUR_AMAZON_APP_KEY");
        final LinearLayout layout = (LinearLayout) activity.findViewById(containerId);
        AdLayout adView = new AdLayout(activity);
        // The ad view fills the container in both directions.
        layout.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The listener keeps the activity, id, container and view, so a failed load can swap in
        // the fallback without the caller's help.
        adView.setListener(new AdListener(activity, containerId, layout, adView));
        adView.loadAd(new AdTargetingOptions());
        return adView;
    }

    public void destroy(Object adView){
        ((AdLayout)adView).destroy();
    }

    public void pause(){
    }

    public void resume(){
    }

    static class AdListener implements com.amazon.device.ads.AdListener {

        private Activity ctx;
        private int layoutId;
        private LinearLayout adViewContainer;
        private AdLayout amazonAdView;

        public AdListener(Activity ctx, int layoutId, LinearLayout adViewContainer, AdLayout amazonAdView){
            this.ctx = ctx;
            this.layoutId = layoutId;
            this.adViewContainer = adViewContainer;
            this.amazonAdView = amazonAdView;
        }
        @Override
        public void onAdCollapsed(Ad ad) { }

        @Override
        public void onAdDismissed(Ad ad) { }

        @Override
        public void onAdExpanded(Ad ad) { }

        @Override
        public void onAdFailedToLoad(Ad ad, AdError error) {
            // If ad load failed, load the StartApp ad
            adViewContainer.removeView(amazonAdView);
            // The StartApp banner is added only after the Amazon view has been removed, so the
            // container never holds both at once.
            com.gmail.heagoo.appdm.appstart.ADHelper.init(ctx, layoutId);
        }

        @Override
        public void onAdLoaded(Ad ad, AdProperties adProperties) { }
    }

}
