/*
 * Builds an Epom AdClientView from a fixed configuration map, adds it to a LinearLayout found by
 * id, and keeps it in a field so pause, resume and destroy can forward to it. Each of those three
 * checks the field for null, so they do nothing until init has run.
 */
package com.gmail.heagoo.appdm.epom;

import android.app.Activity;
import android.widget.LinearLayout;

import com.nordenor.android.sdk.type.ParamsType;
import com.nordenor.android.sdk.view.AdClientView;

import java.util.HashMap;
import java.util.Map;

public class ADHelper {

    private AdClientView adClientView;

    public Object init(Activity activity, int containerId){
        Map<ParamsType, Object> params = new HashMap<ParamsType, Object>();
        params.put(ParamsType.KEY, "YOUR_EPOM_KEY");
        // The refresh interval is passed as a string, like the key and the alignment.
        params.put(ParamsType.REFRESH_INTERVAL, "25");
        params.put(ParamsType.TEXT_ALIGN, "center");
        params.put(ParamsType.AD_SERVER_URL, "http://epomapps.com/");

        Map<String, Object> userContext = new HashMap<String, Object>();
        userContext.put("make", "1234");

        adClientView = new AdClientView(activity);
        adClientView.setConfiguration(params);
        final LinearLayout layout = (LinearLayout)activity.findViewById(containerId);
        layout.addView(adClientView);
        // Unlike the other helpers, init does not return the view, so callers drive it through
        // this helper's pause, resume and destroy.
        return null;
    }

    public void pause(){
        if (this.adClientView != null) {
            this.adClientView.pause();
        }
    }

    public void resume(){
        if (this.adClientView != null)
            this.adClientView.resume();
    }

    public void destroy(){
        if (this.adClientView != null)
            this.adClientView.destroy();
    }
}
