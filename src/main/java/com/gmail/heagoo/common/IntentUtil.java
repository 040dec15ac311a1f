/*
 * Typed wrappers over Intent extras, so the "themeId" writer and its readers agree on one type.
 */
package com.gmail.heagoo.common;

import android.content.Intent;

public final class IntentUtil {

	public static void putExtra(Intent intent, String key, int value) {
		intent.putExtra(key, value);
	}

	public static void putExtra(Intent intent, String key, boolean value) {
		intent.putExtra(key, value);
	}

	public static void putExtra(Intent intent, String key, String value) {
		intent.putExtra(key, value);
	}

	/**
	 * 0 when the extra is missing.
	 */
	public static int getInt(Intent intent, String key) {
		// PrefOverallActivity relies on this: a screen opened without "themeId" gets the light
		// theme.
		return intent.getIntExtra(key, 0);
	}
}
