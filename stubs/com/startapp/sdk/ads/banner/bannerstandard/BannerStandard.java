// Stand-in for the StartApp SDK's BannerStandard: called members only; a url click really opens the url.
package com.startapp.sdk.ads.banner.bannerstandard;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.FrameLayout;

public class BannerStandard extends FrameLayout {

    boolean isClicked;
    boolean jsTag;

    public BannerStandard(Context context) {
        super(context);
    }

    /**
     * Opens the url in whatever activity handles it. Returns false when none does.
     */
    boolean handleUrlClick(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
