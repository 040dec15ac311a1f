// Stand-in for the AdColony SDK's AdColonyAdView: a plain view; no ad is ever placed in it.
package com.adcolony.sdk;

import android.content.Context;
import android.widget.FrameLayout;

public class AdColonyAdView extends FrameLayout {

    AdColonyAdView(Context context) {
        super(context);
    }
}
