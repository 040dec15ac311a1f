/*
 * Reads the setting once at construction, so a changed setting needs a new comparator.
 */
package com.gmail.heagoo.applist;

import java.util.Comparator;

/**
 * Orders apps by the AppListOrder setting: "ByName" by label (any case), otherwise
 * "ByInstallTime", the latest installed first.
 */
public final class AppComparator implements Comparator<AppInfo> {

	private String order;

	public AppComparator(String order) {
		this.order = order;
	}

	@Override
	public int compare(AppInfo a, AppInfo b) {
		if ("ByName".equals(order)) {
			return a.label.compareToIgnoreCase(b.label);
		}
		// b before a gives newest first: install times 3, 2 and 1 sort as beta, charlie, alpha;
		// null or any unknown order also lands here.
		return Long.compare(b.installTime, a.installTime);
	}
}
