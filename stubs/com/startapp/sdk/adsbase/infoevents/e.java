// Stand-in for the StartApp SDK's info event e: called members only; reporting writes a warning to the log.
package com.startapp.sdk.adsbase.infoevents;

import android.content.Context;
import android.util.Log;

public class e {

    private final InfoEventCategory category;
    private String value;
    private String details;
    private String extra;

    public e(InfoEventCategory category) {
        this.category = category;
    }

    public e f(String value) {
        this.value = value;
        return this;
    }

    public e h(String details) {
        this.details = details;
        return this;
    }

    public e g(String extra) {
        this.extra = extra;
        return this;
    }

    public void a(Context context) {
        Log.w("StartAppInfoEvent", "category=" + category + ", value=" + value
                + ", details=" + details + ", extra=" + extra);
    }
}
