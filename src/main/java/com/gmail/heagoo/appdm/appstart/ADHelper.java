/*
 * Adds a centred, wrap-content StartApp banner to a LinearLayout found by id, and offers a
 * one-time SDK setup in appInit guarded by a static flag. init does not call appInit itself.
 */
package com.gmail.heagoo.appdm.appstart;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;

public class ADHelper {

	/**
	 * Shared by all callers in the process, and set only after StartAppSDK.init returns, so an
	 * init that throws is tried again on the next call.
	 */
	private static boolean globalInited = false;
	
	public static void appInit(Activity ctx) {
		if (!globalInited) {
			StartAppSDK.init(ctx, "YOUR_STARTAPP_APP_ID", true);
			globalInited = true;
		}
	}

    public static Object init(Activity ctx, int containerId) {
    	Banner banner = new Banner(ctx);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
    	
        final LinearLayout layout = (LinearLayout)ctx.findViewById(containerId);
        layout.addView(banner, lp);
        return banner;
    }

    public void pause(){
    	 
    }

    public void resume(){
    	 
    }
    
    public void destroy(){
    }
}
