/*
 * Builds the list of installed apps that lack the system flag, sorted by the order saved under
 * "AppListOrder", with "ByInstallTime" as the default. The order is read once in the constructor,
 * so a later preference change only takes effect for a new loader.
 */
package com.gmail.heagoo.appdm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.gmail.heagoo.applist.AppComparator;
import com.gmail.heagoo.applist.AppInfo;
import com.gmail.heagoo.applist.AppSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class InstalledAppsLoader implements AppSource {

	private String sortOrder;
	private PackageManager packageManager;
    
	public InstalledAppsLoader(Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		sortOrder = settings.getString("AppListOrder", "ByInstallTime");

		packageManager = context.getPackageManager();
	}

    @Override
    public final List<AppInfo> loadApps() {
        List<AppInfo> list = new ArrayList<AppInfo>();

        // Flags 0 asks the package manager for no extra metadata; the loop then keeps only apps
        // whose FLAG_SYSTEM bit is clear.
        List<ApplicationInfo> appList = packageManager.getInstalledApplications(0);
        for (ApplicationInfo appInfo : appList) {
        	if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
        		list.add(AppInfo.create(packageManager, appInfo));
        	}
        }
        Collections.sort(list, new AppComparator(sortOrder));
        return list;
    }
}
