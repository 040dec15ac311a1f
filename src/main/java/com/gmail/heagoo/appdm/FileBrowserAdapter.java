/*
 * Lists the contents of a directory for a ListView and loads them off the UI thread. The
 * constructor starts a ListLoadThread on the root path. That thread reads entries in one of two
 * ways: it runs ls -l through the activity's shell and parses the text, or it uses java.io.File.
 * It then sorts them with FileEntryComparator and hands them to publishListing. publishListing
 * swaps them into the shared entries list on the UI thread and calls notifyDataSetChanged. The
 * entries list is the lock for both entries and currentPath across threads, and the activity is
 * held weakly.
 */
package com.gmail.heagoo.appdm;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gmail.heagoo.appdm.res.R;
import com.gmail.heagoo.appdm.util.FileEntry;
import com.gmail.heagoo.appdm.util.FileEntryComparator;
import com.gmail.heagoo.common.ShellCommand;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FileBrowserAdapter extends BaseAdapter {

	/**
	 * Weak so the adapter and its load thread do not keep a closed activity alive; listDirectory
	 * and publishListing stop quietly once it has been cleared.
	 */
	WeakReference<PrefOverallActivity> activityRef;
	/**
	 * Rows the adapter shows; publishListing replaces them all at once, and the list is also the
	 * lock guarding itself and currentPath.
	 */
	private List<FileEntry> entries = new ArrayList<FileEntry>();
	/**
	 * Top of the browsable tree; only listings for other paths get a ".." row.
	 */
	private String rootPath;
	/**
	 * Path whose listing is currently in entries; it changes together with entries inside
	 * publishListing.
	 */
	private String currentPath;
	private String sizePrefix;
	private boolean useShell;
	private boolean useAltLayout;

	public FileBrowserAdapter(PrefOverallActivity activity, String rootPath,
			boolean useShell, boolean useAltLayout) {
		this.activityRef = new WeakReference<PrefOverallActivity>(activity);
		this.rootPath = rootPath;
		this.useShell = useShell;
		this.useAltLayout = useAltLayout;

		this.currentPath = rootPath;
		// Place some template strings
		this.sizePrefix = activity.getString(R.string.size_label) + " ";

		// Populate the list with asynchronous way
		new ListLoadThread(currentPath).start();
	}

	/**
	 * Builds the ".." row that publishListing puts first in every non-root listing; it is a
	 * directory and keeps FileEntry's default size.
	 */
	protected static FileEntry createParentEntry() {
		FileEntry parent = new FileEntry();
		parent.name = "..";
		parent.directory = true;
		return parent;
	}

	/**
	 * Turns ls -l text into entries, one per line. For example, "-rw-r--r-- root root 1024 a.txt"
	 * gives a regular file named a.txt of size 1024. Lines that are neither a file nor a directory
	 * are left out.
	 */
	private static List<FileEntry> parseListing(String output) {
		List<FileEntry> result = new ArrayList<FileEntry>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new StringReader(output));
			for (String line = reader.readLine(); line != null; line = reader
					.readLine()) {
				// Process one line
				String[] fields = line.split("\\s+");
				// Lines with fewer than five fields, such as blank lines or a "total" summary, are
				// skipped.
				if (fields.length >= 5) {
					FileEntry curEntry = null;
					// Only '-' and 'd' make an entry; any other type letter leaves curEntry null
					// and the line is dropped.
					char type = fields[0].charAt(0);
					if (type == '-') {
						// Regular file
						curEntry = new FileEntry();
						curEntry.directory = false;
						// If the fourth field is not a number, size keeps FileEntry's default
						// instead of failing the whole listing.
						try {
							curEntry.size = Integer.valueOf(fields[3]);
						} catch (Throwable e) {
						}
					} else if (type == 'd') {
						// Directory
						curEntry = new FileEntry();
						curEntry.directory = true;
						curEntry.size = 0;
					}

					if (curEntry != null) {
						// The name is the last whitespace-separated field of the line.
						curEntry.name = fields[fields.length - 1];
						result.add(curEntry);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}

	/**
	 * Appends a snapshot of the rows to newEntries when it is non-null and returns their path.
	 * Holding the lock means the rows and the path both come from the same publishListing call.
	 */
	public final String copyEntriesTo(List<FileEntry> newEntries) {
		synchronized (this.entries) {
			if (newEntries != null)
				newEntries.addAll(this.entries);
			return currentPath;
		}
	}

	protected final List<FileEntry> listDirectory(String rootPath) {
		return listDirectory(rootPath, false);
	}

	/**
	 * Returns the unsorted entries of rootPath. It returns null when the activity is gone or the
	 * shell route fails. Sorting and the ".." row are left to the caller and publishListing.
	 */
	protected final List<FileEntry> listDirectory(String rootPath,
			boolean addParent) {
		List<FileEntry> fileList = null;
		if (useShell) {
			// A screen that is gone has nothing to list for, and the load thread drops a null list.
			final PrefOverallActivity activity = activityRef.get();
			if (activity == null) {
				return null;
			}
			ShellCommand shell = activity.getShell();
			// Quote the path so the shell treats it as a single argument
			String quotedPath = rootPath == null ? null
					: "'" + rootPath.replace("'", "'\\''") + "'";
			String commandLine = String.format("ls -l %s", quotedPath);
			// Output is parsed only when execute reports success and gives text; otherwise
			// fileList stays null and the toast below is shown.
			if (shell.execute(commandLine, 5000)) {
				// Parse the shell output
				String output = shell.getOutput();
				if (output != null) {
					fileList = parseListing(output);
				}
			}

			// Something is wrong
			if (fileList == null) {
				// This runs on the load thread, so the toast is posted to the UI thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public final void run() {
						Toast.makeText(activity,
								"Read error, please try again.",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		} else {
			// The File route never returns null, so the load thread always publishes something for
			// it.
			fileList = new ArrayList<FileEntry>();
			// Get the file list of this directory
			File dir = new File(rootPath);
			File[] files = dir.listFiles();
			// listFiles gives null when the path is not a readable directory; that case yields an
			// empty listing rather than an error.
			if (files != null) {
				for (File f : files) {
					FileEntry curEntry = new FileEntry();
					curEntry.name = f.getName();
					curEntry.directory = f.isDirectory();
					curEntry.size = (int) f.length();
					fileList.add(curEntry);
				}
			}
		}

		return fileList;
	}

	/**
	 * Posts the listing to the UI thread, where it replaces entries and currentPath under the
	 * lock; nothing happens if the activity is gone.
	 */
	public final void publishListing(final String path,
			final List<FileEntry> listing) {
		Activity activity = activityRef.get();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					synchronized (entries) {
						currentPath = path;
						entries.clear();
						// The check is plain string equality, so with root "/data" a path of
						// "/data/x" gets a ".." row first.
						if (!currentPath.equals(rootPath)) {
							entries.add(createParentEntry());
						}
						entries.addAll(listing);
					}
					// Called on the UI thread after the lock is released, so the list view reloads
					// from the updated entries.
					notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Row views cached in the row's tag so recycled rows skip findViewById.
	 */
	static final class ViewHolder {
		public ImageView iconView;
		public TextView nameView;
		public TextView sizeView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A null entry makes the method return a null view instead of a row.
		FileEntry item = (FileEntry) getItem(position);
		if (item == null) {
			convertView = null;
		} else {
			ViewHolder holder;
			if (convertView == null) {
				// Row layout depends on the flag given at construction.
				int layout = useAltLayout ? R.layout.file_item_alt : R.layout.file_item;
				convertView = LayoutInflater.from(activityRef.get()).inflate(
						layout, null);

				holder = new ViewHolder();
				holder.iconView = (ImageView) convertView
						.findViewById(R.id.file_icon);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.file_name);
				holder.sizeView = (TextView) convertView
						.findViewById(R.id.file_size);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Directories hide the size line; files show sizePrefix followed by the size, for
			// example the label, a space, then 1024.
			if (item.directory) {
				holder.iconView.setImageResource(R.drawable.ic_folder);
				holder.sizeView.setVisibility(View.GONE);
			} else {
				holder.iconView.setImageResource(R.drawable.ic_file);
				holder.sizeView.setText(this.sizePrefix + item.size);
				holder.sizeView.setVisibility(View.VISIBLE);
			}

			// populate row widgets
			holder.nameView.setText(item.name);
		}
		return convertView;
	}

	/**
	 * One-shot background load of a single path. A null listing is dropped, which keeps the
	 * current rows; any other result is sorted on this thread before it is published.
	 */
	final class ListLoadThread extends Thread {
		private String path;

		public ListLoadThread(String path) {
			this.path = path;
		}

		@Override
		public final void run() {
			List<FileEntry> listing = listDirectory(path);
			if (listing != null) {
				Collections.sort(listing, new FileEntryComparator());
				publishListing(path, listing);
			}
		}
	}
}
