// Stand-in for the StartApp SDK's Banner: called members only; a request never fills.
package com.startapp.sdk.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {

    private BannerListener listener;

    public Banner(Activity activity) {
        super(activity);
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    public void loadAd(int width, int height) {
        if (listener != null) {
            // Fails inside loadAd; the SDK answers later.
            listener.onFailedToReceiveAd(this);
        }
    }
}
