/*
 * Process-wide theme settings built lazily from default shared preferences. The context of the
 * first getInstance call is the only one read; later calls get the same object. "AppTheme" is
 * stored as a string, and any value outside 0 to 2 or not numeric falls back to 0.
 */
package com.gmail.heagoo.appdm;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class ThemeSettings {

	private static ThemeSettings instance;
	private int theme;
	private boolean fullScreen;
	
	private ThemeSettings(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		try {
			int t = Integer.valueOf(pref.getString("AppTheme", "0"));
			// Only 0, 1 and 2 are accepted; for example "5" or "-1" becomes 0.
			if (t>=0 && t<3) {
				theme = t;
			} else {
				theme=0;
			}
		} catch (Exception e) {
			theme = 0;
		}
		fullScreen = pref.getBoolean("FullScreen", false);
	}
	
	public static ThemeSettings getInstance(Context context) {
		if (instance == null) {
			instance = new ThemeSettings(context);
		}
		return instance;
	}
	
	/**
	 * Changes only the in-memory value and does not range-check it.
	 */
	public void setTheme(int theme) {
		this.theme = theme;
	}
	
	/**
	 * Theme 0 is the only light one; 1, 2 or any value set through setTheme other than 0 counts as
	 * dark.
	 */
	public boolean isDarkTheme() {
		return (theme!=0);
	}
	
	public int getTheme() {
		return theme;
	}
}
