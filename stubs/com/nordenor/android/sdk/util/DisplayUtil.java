// Stand-in for the AdClient SDK's DisplayUtil: called members only.
package com.nordenor.android.sdk.util;

import android.content.Context;

public class DisplayUtil {

    /**
     * The orientation of the context's current configuration, e.g. Configuration.ORIENTATION_PORTRAIT.
     */
    public static int getScreenOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }
}
