// Stand-in for the MoPub SDK's Views: called members only.
package com.mopub.common.util;

import android.view.View;
import android.view.ViewGroup;

public class Views {

    /**
     * Removes the view from its parent, if that parent is a ViewGroup.
     */
    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
