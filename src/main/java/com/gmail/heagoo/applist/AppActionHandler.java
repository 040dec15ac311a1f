/*
 * Each method gets the AppInfo of the row concerned; describe fills the given TextView in place
 * rather than returning text.
 */
package com.gmail.heagoo.applist;

import android.view.ContextMenu;
import android.widget.TextView;

/**
 * What a list screen does with its apps: the long-press menu, the tap and the row's detail line.
 */
public interface AppActionHandler {
	void populateContextMenu(ContextMenu menu, AppInfo app);

	void handleItemClick(AppInfo app);

	void describe(AppInfo app, TextView textView);
}
