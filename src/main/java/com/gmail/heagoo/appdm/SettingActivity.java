/*
 * Builds the settings screen from the preferences resource, seeds each control from the default
 * SharedPreferences, and writes changes back through onPreferenceChange. The working mode list is
 * stored as the boolean "IsRootMode", not as the list value, and isRootMode reads it for other
 * classes. The sort order and backup count are stored as strings under their own keys, and the
 * theme is handed to ThemeSettings. Builds flagged by MainActivity.isGplayChannel always count as
 * root mode and lose the "controls" category.
 */
package com.gmail.heagoo.appdm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.Toast;


public class SettingActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

	private String[] workingModeValues;
	private String workingModeSummary;
	private String backupSummary;

	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * @return True for root mode.
	 */
	public static boolean isRootMode(Context context) {
		if (MainActivity.isGplayChannel(context)) {
			return true;
		} else {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			return preferences.getBoolean("IsRootMode", true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Set theme
		if (ThemeSettings.getInstance(this).isDarkTheme()) {
			super.setTheme(android.R.style.Theme_Black);
		} else {
			super.setTheme(android.R.style.Theme_Holo_Light);
		}
		
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.layout.preferences);

		Resources res = getResources();
		workingModeSummary = res.getString(R.string.workingModeLabel);
		backupSummary = res.getString(R.string.backupLabel);
		workingModeValues = res.getStringArray(R.array.workingModeValues);
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		String appListOrder = preferences.getString("AppListOrder", "ByInstallTime");
		String workingMode;
		// Maps the stored boolean onto the list entries: true selects workingModeValues[0], false
		// selects workingModeValues[1], the same order onPreferenceChange uses to map back.
		if (preferences.getBoolean("IsRootMode", true)) {
			workingMode = workingModeValues[0];
		} else {
			workingMode = workingModeValues[1];
		}
		PreferenceManager prefManager = this.getPreferenceManager();
		
		// WorkingMode setting
		ListPreference listPref = (ListPreference) prefManager.findPreference("WorkingMode");
		listPref.setValue(workingMode);
		listPref.setSummary(workingModeSummary + "\n" + workingMode);
		listPref.setOnPreferenceChangeListener(this);
		// Remove the controls category
		if (MainActivity.isGplayChannel(this)) {
			PreferenceScreen prefScreen = (PreferenceScreen)findPreference("preferenceScreen"); 
			Preference controls = findPreference("controls");
			prefScreen.removePreference(controls);
		}

		// Sort order setting
		listPref = (ListPreference) prefManager.findPreference("AppListOrder");
		listPref.setValue(appListOrder);
		listPref.setOnPreferenceChangeListener(this);

		// Backup copy setting
		EditTextPreference etPref = (EditTextPreference) prefManager.findPreference("BackupNumber");
		// The default backup count depends on the package name: a package ending in ".pro" gets
		// "10", any other gets "2".
		String number = preferences.getString("BackupNumber", getApplicationInfo().packageName.endsWith(".pro") ? "10" : "2");
		etPref.setText(number);
		etPref.setSummary(backupSummary + "\n" + number);
		etPref.setOnPreferenceChangeListener(this);
		
		// Theme setting
		listPref = (ListPreference) findPreference("AppTheme");
		int theme = ThemeSettings.getInstance(this).getTheme();
		Log.d("DEBUG", "themeId = " + theme);
		// The stored theme id is used directly as an index into themeValues, so it must be between
		// zero and the array length minus one.
		String themeValues[] = getResources().getStringArray(R.array.themeValues);
		listPref.setValue(themeValues[theme]);
		listPref.setOnPreferenceChangeListener(this);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) 
	{
    	String prefKey = preference.getKey();
    	
		if ("WorkingMode".equals(prefKey)) {
			String newValueStr = (String)newValue;
			// Any value other than the first list entry counts as non-root mode.
			boolean isRootMode = newValueStr.equals(workingModeValues[0]);
			
	    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
	    	SharedPreferences.Editor prefEditor = preferences.edit();
	    	prefEditor.putBoolean("IsRootMode", isRootMode);
	    	prefEditor.commit();
	    	
	    	((ListPreference)preference).setValue(newValueStr);
	    	((ListPreference)preference).setSummary(workingModeSummary + "\n" + newValueStr);
		} else if ("AppListOrder".equals(prefKey)) {
			String newValueStr = (String)newValue;
	    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
	    	SharedPreferences.Editor prefEditor = preferences.edit();
	    	prefEditor.putString("AppListOrder", newValueStr);
	    	prefEditor.commit();
	    	
	    	((ListPreference)preference).setValue(newValueStr);
		} else if ("BackupNumber".equals(prefKey)) {
			String newValueStr = (String)newValue;
			// "0" or "-3" shows the greater-than-zero toast and "abc" shows "Invalid number"; in
			// both cases nothing is stored and the old text stays.
			try {
				int value = Integer.valueOf(newValueStr);
				if (value <= 0) {
					showToast("Backup copies must be greater than 0");
					return false;
				}
				
		    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		    	SharedPreferences.Editor prefEditor = preferences.edit();
		    	prefEditor.putString("BackupNumber", newValueStr);
		    	prefEditor.commit();
		    	
		    	((EditTextPreference)preference).setText(newValueStr);
		    	((EditTextPreference)preference).setSummary(backupSummary + "\n" + newValueStr);
			} catch (NumberFormatException ex) {
				showToast("Invalid number");
			} catch (Exception ex) {
			}
    	} else if ("AppTheme".equals(prefKey)) {
    		// A value that is not a number falls into the empty catch, so the theme stays
    		// unchanged.
    		try {
				String newValueStr = (String)newValue;
				int value = Integer.valueOf(newValueStr);
				
				ThemeSettings.getInstance(this).setTheme(value);
		    	((ListPreference)preference).setValue(newValueStr);
    		} catch (Exception ex) {    			
    		}
    	}
		
		// Returning false keeps the framework from applying newValue itself, so only the writes in
		// the branches above take effect.
		return false;
	}

}
