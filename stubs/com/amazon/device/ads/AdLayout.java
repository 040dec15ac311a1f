// Stand-in for the Amazon Mobile Ads SDK's AdLayout: called members only; a request never fills.
package com.amazon.device.ads;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout implements Ad {

    private AdListener listener;

    public AdLayout(Activity activity) {
        super(activity);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdTargetingOptions options) {
        if (listener != null) {
            // Fails inside loadAd; the SDK reports later.
            listener.onAdFailedToLoad(this, new AdError(AdError.ErrorCode.NO_FILL, "No ad fill"));
        }
    }

    public void destroy() {
    }
}
