/*
 * AppLoader passes the returned list to setApps unchanged.
 */
package com.gmail.heagoo.applist;

import java.util.List;

/**
 * Supplies the apps of one list. Called off the UI thread.
 */
public interface AppSource {
	List<AppInfo> loadApps();
}
