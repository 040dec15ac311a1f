/*
 * Ties a banner to one screen: create sets it up in the screen's container, and the screen
 * forwards its own pause, resume and destroy to the matching methods so the banner follows its
 * lifecycle.
 */
package com.gmail.heagoo.appdm.util;

import android.app.Activity;

import com.gmail.heagoo.appdm.free.AmazonHelper;

/**
 * The screen's banner: the free edition's banner in the LinearLayout with the given id, which the
 * screen's pause, resume and destroy reach.
 */
public final class ActivityHelper {

	private AmazonHelper banner = new AmazonHelper();

	/**
	 * The only way to get an instance whose banner is set up.
	 */
	public static ActivityHelper create(Activity activity, int containerId) {
		ActivityHelper helper = new ActivityHelper();
		helper.banner.init(activity, containerId);
		return helper;
	}

	public void pause() {
		banner.pause();
	}

	public void resume() {
		banner.resume();
	}

	public void destroy() {
		banner.destroy();
	}
}
