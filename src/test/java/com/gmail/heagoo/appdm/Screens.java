/*
 * Every test calls reset in setUp before building any activity. It then uses app to stage
 * packages, open and next to follow the intents that taps start, and waitFor to pump the main
 * looper while background threads post their results. open always builds a fresh MainActivity, so
 * screens never share a host between calls.
 */
package com.gmail.heagoo.appdm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.function.BooleanSupplier;

/**
 * Test helper: opens screens the way a user does, from MainActivity, and resets the static state
 * that the app keeps per process.
 */
public final class Screens {

	/**
	 * Row positions in MainActivity's list; open passes each one as both position and id.
	 */
	public static final int USER_APPS = 0, SYSTEM_APPS = 1, BACKUPS = 2, SETTINGS = 3, HELP = 4;

	/** Clears the per-process state: the theme singleton and the ad timing. */
	public static void reset() throws Exception {
		// instance is private, so it is nulled by reflection.
		// storedThemesOutsideTheListFallBackToLight calls reset after storing each theme so that
		// the next screen reads it.
		Field instance = ThemeSettings.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// These four static fields keep their values across tests in one process.
		AdController.lastTimeInterstitial = null;
		AdController.lastTimeBannerRefresh = null;
		AdController.NETWORK_FLOW = null;
		AdController.BANNERS_NETWORK_FLOW = null;
	}

	/** A new app for the package manager; the caller sets what it needs and installs it. */
	public static PackageInfo app(String pkg, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.flags = flags;
		return info;
	}

	/** Taps MainActivity's entry and builds the screen it starts, through its whole start. */
	public static <T extends Activity> ActivityController<T> open(int entry, Class<T> screen) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = main.getListView();
		list.performItemClick(list.getChildAt(entry), entry, entry);
		return next(main, screen);
	}

	/** Builds the activity that the given one started last, through its whole start. */
	public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
		// Takes the most recently started intent off the shadow's queue. If nothing was started,
		// the intent is null and getComponent throws a NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue(intent.getComponent().getClassName().equals(screen.getName()));
		// setup runs create, start and resume and makes the activity visible.
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** Runs the main looper until the condition holds, for work that background threads post. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// A ten-second deadline, in milliseconds.
		long end = new Date().getTime() + 10000;
		// A condition that already holds returns at once without running the looper.
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", new Date().getTime() < end);
			// The sleep gives background threads time to work; idle then runs what they posted to
			// the main thread.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
