/*
 * Renders AppInfo rows, each with a label, a description filled in by the AppActionHandler and an
 * icon loaded through the PackageManager and kept in a small cache. Every access to the row list
 * in this class locks on the list. replaceApps swaps the whole list and getApps returns a copy, so
 * callers that use these methods do not share the live list.
 */
package com.gmail.heagoo.applist;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gmail.heagoo.appdm.R;

import java.util.ArrayList;
import java.util.List;

public final class AppListAdapter extends BaseAdapter {

	private AppActionHandler actionHandler;

	/**
	 * Rows currently displayed; every method here locks on this list before touching it.
	 */
	public List<AppInfo> apps = new ArrayList<AppInfo>();

	private Context context;

	/**
	 * Holds at most 32 icons keyed by package name, each counting as one entry.
	 */
	private LruCache<String, Drawable> iconCache = new LruCache<String, Drawable>(
			32) {
		@Override
		protected final void entryRemoved(boolean evicted, String key,
				Drawable oldValue, Drawable newValue) {
			// Clears the evicted or replaced drawable's callback so it no longer points at the
			// view it was drawn in.
			oldValue.setCallback(null);
		}
	};

	private PackageManager packageManager;

	private boolean useLargeLayout;

	public AppListAdapter(Context context, AppActionHandler actionHandler,
			boolean useLargeLayout) {
		super();
		this.context = context;
		this.packageManager = context.getPackageManager();
		this.actionHandler = actionHandler;
		this.useLargeLayout = useLargeLayout;
	}

	public final List<AppInfo> getApps() {
		synchronized (apps) {
			return new ArrayList<AppInfo>(apps);
		}
	}

	/**
	 * Copies each entry with the AppInfo copy constructor into the existing list, so the caller's
	 * list can change afterwards without affecting the rows.
	 */
	public final void replaceApps(List<AppInfo> apps) {
		synchronized (this.apps) {
			this.apps.clear();
			for (AppInfo app : apps) {
				this.apps.add(new AppInfo(app));
			}
		}
	}

	protected final AppActionHandler getActionHandler() {
		return this.actionHandler;
	}

	@Override
	public final int getCount() {
		synchronized (apps) {
			return apps.size();
		}
	}

	@Override
	public final Object getItem(int position) {
		synchronized (apps) {
			return apps.get(position);
		}
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so ids do not follow an app across replaceApps.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		AppInfo app = (AppInfo) this.getItem(position);
		if (app == null) {
			return null;
		}

		ViewHolder holder;
		View rowView;

		if (convertView == null) {
			int id = useLargeLayout ? R.layout.app_item_large : R.layout.app_item;
			// Inflate a new view and setup the view holder for future use
			rowView = LayoutInflater.from(this.context).inflate(id, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) rowView.findViewById(R.id.appIcon);
			holder.label = (TextView) rowView.findViewById(R.id.appLabel);
			holder.details = (TextView) rowView.findViewById(R.id.appDetails);
			holder.packageName = (TextView) rowView.findViewById(R.id.appPackageName);
			rowView.setTag(holder);
		} else {
			// View is being recycled, retrieve the view holder and reuse it
			rowView = convertView;
			holder = (ViewHolder) convertView.getTag();
		}

		// Errors from describe or icon loading are printed, and the row is returned with whatever
		// had already been set.
		try {

			// Set label and let the action handler fill in the details
			holder.label.setText(app.label);
			this.actionHandler.describe(app, holder.details);

			// Set cached icon if available
			Drawable icon = this.iconCache.get(app.packageName);
			// An icon missing from the cache is loaded and stored. One that fails to load is not
			// cached, so the next bind tries again.
			if (icon == null) {
				// No cached icon, attempt to load it and cache it
				icon = app.appInfo.loadIcon(packageManager);
				if (icon != null) {
					this.iconCache.put(app.packageName, icon);
				}
			}
			// Use cached icon if valid
			if (icon != null) {
				holder.icon.setImageDrawable(icon);
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}

		return rowView;
	}

	static final class ViewHolder {
		public TextView details;
		public ImageView icon;
		public TextView label;
		public TextView packageName;
	}

}
