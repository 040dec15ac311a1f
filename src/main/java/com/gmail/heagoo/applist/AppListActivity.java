/*
 * Base screen that lists apps from an AppSource, loads them in the background and lets the user
 * filter them by label. A subclass must call setup after onCreate has set the content view.
 * onResume then clears the search box and starts an AppLoader, which hands its results to setApps.
 * The full list is kept in apps, while the adapter holds only the rows currently shown; clicks and
 * context menus go to the adapter's AppActionHandler.
 */
package com.gmail.heagoo.applist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.gmail.heagoo.appdm.R;
import com.gmail.heagoo.common.IntentUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class AppListActivity extends Activity implements
		AdapterView.OnItemClickListener, AppListCallback {

	private AppSource source;
	private AppListAdapter adapter;

	/**
	 * Unfiltered list from the last load, guarded by its own lock because setApps may be called
	 * from the loader thread.
	 */
	private List<AppInfo> apps = new ArrayList<AppInfo>();

	private ListView listView;
	private AppLoader loader;
	private EditText searchBox;
	private Button searchButton;
	private LinearLayout progressLayout;
	/**
	 * Last query applied by filter; empty until a search is made.
	 */
	private String query = "";

	/**
	 * Looks up views in the current content view, so it only works after onCreate has run.
	 */
	protected final void setup(AppSource mySource, AppListAdapter myAdapter) {
		// Set attributes
		this.source = mySource;
		this.adapter = myAdapter;

		progressLayout = (LinearLayout) findViewById(R.id.progressLayout);

		// Setup ListView
		listView = (ListView) findViewById(R.id.appList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		registerForContextMenu(listView);
	}

	@SuppressLint("DefaultLocale")
	protected final void filter(String query) {
		String lowerQuery = query.toLowerCase();
		List<AppInfo> filteredList = new ArrayList<AppInfo>();
		synchronized (apps) {
			for (AppInfo app : apps) {
				if (app.label.toLowerCase().contains(lowerQuery)) {
					filteredList.add(app);
				}
			}
			adapter.replaceApps(filteredList);
		}
		adapter.notifyDataSetChanged();
		// Hide the soft input
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchBox.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		this.query = query;
	}

	@Override
	public final void setApps(final List<AppInfo> newList) {
		synchronized (apps) {
			apps.clear();
			apps.addAll(newList);
		}

		// Update the views in UI thread
		runOnUiThread(new Runnable() {
			public final void run() {
				adapter.replaceApps(newList);
				searchBox.setEnabled(true);
				searchButton.setEnabled(true);
				progressLayout.setVisibility(View.GONE);
				listView.requestFocus();
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// themeId 1 and 2 select the two dark layouts; any other value selects the light layout.
		// The theme is set before setContentView so the layout inflates with it.
		switch (IntentUtil.getInt(getIntent(), "themeId")) {
		case 1:
			super.setTheme(android.R.style.Theme_Black_NoTitleBar);
			setContentView(R.layout.app_list_dark);
			break;
		case 2:
			super.setTheme(android.R.style.Theme_Black_NoTitleBar);
			setContentView(R.layout.app_list_dark_alt);
			break;
		default:
			super.setTheme(android.R.style.Theme_Holo_Light);
			setContentView(R.layout.app_list_light);
		}

		// Setup the Close button
		Button closeButton = (Button) findViewById(R.id.closeButton);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				finish();
			}
		});

		// Setup the search button
		searchBox = (EditText) findViewById(R.id.searchInput);
		searchButton = (Button) findViewById(R.id.searchButton);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				String query = searchBox.getText().toString().trim();
				// Show a hint when there is still nothing to search for
				if (AppListActivity.this.query.equals("") && query.equals("")) {
					Toast.makeText(AppListActivity.this, R.string.emptyQuery,
							Toast.LENGTH_SHORT).show();
				}
				filter(query);
			}
		});
	}

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		if (v.getId() == R.id.appList) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			AppActionHandler handler = adapter.getActionHandler();
			List<AppInfo> applist = adapter.getApps();
			if (applist != null) {
				// info.position indexes the adapter's snapshot, which matches the rows on screen.
				AppInfo appInfo = applist.get(info.position);
				if (appInfo != null) {
					handler.populateContextMenu(menu, appInfo);
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AppActionHandler handler = adapter.getActionHandler();
		List<AppInfo> applist = adapter.getApps();
		if (applist != null) {
			AppInfo appInfo = applist.get(position);
			if (appInfo != null) {
				handler.handleItemClick(appInfo);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The search box is cleared on every resume, and the new loader below refetches the apps
		// so setApps later shows the unfiltered list.
		searchBox.setText("");

		// Kick-off background task to fetch the app infos
		loader = new AppLoader(this.source, this);
		loader.start();
	}

}
