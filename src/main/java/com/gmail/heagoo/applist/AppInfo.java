/*
 * Builds list rows from PackageManager data through create, or copies one field by field; the
 * private constructor leaves no other way.
 */
package com.gmail.heagoo.applist;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * One installed app as the lists show it. path is the app's APK path.
 */
public final class AppInfo {

	public String packageName;
	public String label;
	public String path;
	public long installTime;
	public ApplicationInfo appInfo;

	private AppInfo() {
	}

	/**
	 * Shallow: the copy shares the same ApplicationInfo object.
	 */
	public AppInfo(AppInfo other) {
		this.packageName = other.packageName;
		this.label = other.label;
		this.path = other.path;
		this.installTime = other.installTime;
		this.appInfo = other.appInfo;
	}

	public static AppInfo create(PackageManager pm, ApplicationInfo appInfo) {
		AppInfo app = new AppInfo();
		app.packageName = appInfo.packageName;
		app.label = pm.getApplicationLabel(appInfo).toString();
		app.path = appInfo.sourceDir;
		app.appInfo = appInfo;
		try {
			// installTime stays 0 for a package the manager does not know, and such an app then
			// sorts last by install time.
			app.installTime = pm.getPackageInfo(appInfo.packageName, 0).firstInstallTime;
		} catch (PackageManager.NameNotFoundException e) {
			// ignore
		}
		return app;
	}
}
