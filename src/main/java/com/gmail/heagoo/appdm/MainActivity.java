/*
 * Lists the app's main screens and opens the tapped one, passing the current theme along as the
 * "themeId" extra. The theme is set before super.onCreate so the list's views take it.
 */
package com.gmail.heagoo.appdm;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gmail.heagoo.common.IntentUtil;

/**
 * The start: one entry for each screen.
 */
public class MainActivity extends ListActivity {

	/**
	 * Indexed by the tapped row, so its order and length must match R.array.mainEntries; a sixth
	 * string there would throw ArrayIndexOutOfBoundsException on tap.
	 */
	private static final Class<?>[] SCREENS = {UserAppActivity.class, SysAppActivity.class,
			BackupActivity.class, SettingActivity.class, HelpActivity.class};

	/**
	 * True for a build that Google Play installed.
	 */
	public static boolean isGplayChannel(Context context) {
		// The installer name is null for an app installed outside a store, and equals on the
		// literal then gives false.
		return "com.android.vending".equals(context.getPackageManager()
				.getInstallerPackageName(context.getPackageName()));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (ThemeSettings.getInstance(this).isDarkTheme()) {
			super.setTheme(android.R.style.Theme_Black);
		} else {
			super.setTheme(android.R.style.Theme_Holo_Light);
		}
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.mainEntries)));
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		Intent intent = new Intent(this, SCREENS[position]);
		IntentUtil.putExtra(intent, "themeId", ThemeSettings.getInstance(this).getTheme());
		startActivity(intent);
	}
}
