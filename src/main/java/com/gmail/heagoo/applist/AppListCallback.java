package com.gmail.heagoo.applist;

import java.util.List;

/**
 * Gets the loaded apps on AppLoader's thread, not the UI thread.
 */
public interface AppListCallback {
	void setApps(List<AppInfo> apps);
}
