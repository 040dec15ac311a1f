// Stand-in for the AdClient SDK's AdClientLog: called members only; writes through android.util.Log.
package com.nordenor.android.sdk.util;

import android.util.Log;

public class AdClientLog {

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public static void debug(String tag, String message, Throwable throwable) {
        Log.d(tag, message, throwable);
    }
}
