/*
 * Lists another app's data folder through FileBrowserAdapter and walks it on taps; the adapter
 * keeps the current path and loads each new folder on its own thread. The shell runs its lines
 * through su, so other apps' files can be read.
 */
package com.gmail.heagoo.appdm;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.gmail.heagoo.appdm.util.FileEntry;
import com.gmail.heagoo.common.IntentUtil;
import com.gmail.heagoo.common.ShellCommand;
import com.gmail.heagoo.sqliteutil.SqliteShell;

import java.io.File;

/**
 * Browses the data folder of the package named by the "packagePath" extra: tapping a folder
 * lists it, ".." goes back up.
 */
public class PrefOverallActivity extends ListActivity {

	private ShellCommand shell = new SqliteShell();
	private FileBrowserAdapter adapter;

	public ShellCommand getShell() {
		return shell;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		boolean darkTheme = IntentUtil.getInt(getIntent(), "themeId") != 0;
		super.setTheme(darkTheme ? android.R.style.Theme_Black_NoTitleBar
				: android.R.style.Theme_Holo_Light);
		super.onCreate(savedInstanceState);

		// The data folders sit beside this app's own, as in BackupDialog.
		String internDir = getFilesDir().getPath();
		// Keeps the path up to this app's package name: a files folder "/data/data/own.pkg/files"
		// gives "/data/data/", and packagePath "p.a" then yields "/data/data/p.a".
		String userDir = internDir.substring(0, internDir.indexOf(getPackageName()));
		String dataDir = userDir + getIntent().getStringExtra("packagePath");
		adapter = new FileBrowserAdapter(this, dataDir, SettingActivity.isRootMode(this), darkTheme);
		setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		FileEntry entry = (FileEntry) adapter.getItem(position);
		if (entry.directory) {
			// The return value serves as the folder now shown, the base for both ".." and a
			// child's path.
			String current = adapter.copyEntriesTo(null);
			String path = "..".equals(entry.name) ? new File(current).getParent()
					: current + "/" + entry.name;
			adapter.new ListLoadThread(path).start();
		}
	}
}
