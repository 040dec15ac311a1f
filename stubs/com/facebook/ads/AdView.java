// Stand-in for the Facebook Audience Network SDK's AdView: called members only; a request never fills.
package com.facebook.ads;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {

    private AdListener listener;

    public AdView(Activity activity, String placementId, AdSize size) {
        super(activity);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            // Fails inside loadAd; the SDK calls back later.
            listener.onError(this, new AdError("No fill"));
        }
    }

    public void destroy() {
    }
}
