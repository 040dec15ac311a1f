// Stand-in for the older StartApp SDK's Banner: an empty view; no ad is ever loaded into it.
package com.startapp.android.publish.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {

    public Banner(Activity activity) {
        super(activity);
    }
}
