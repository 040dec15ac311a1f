/*
 * Backs the backup list view. It holds a copy of the BackupItem records and binds each one to a
 * row showing name, time, formatted size and the app's icon. Each row's revert icon opens a
 * confirmation dialog: confirming hands the item to RevertListener, which opens a RestoreDialog,
 * and cancelling goes to CancelListener. Reads of the list and its replacement synchronize on the
 * list object itself.
 */
package com.gmail.heagoo.appdm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gmail.heagoo.appdm.database.BackupItem;
import com.gmail.heagoo.appdm.util.FileSizes;

import java.util.ArrayList;
import java.util.List;

public final class BackupListAdapter extends BaseAdapter {
    public List<BackupItem> backups = new ArrayList<BackupItem>();
    /**
     * Package-private so RevertListener can open the restore dialog on this activity.
     */
    Activity activity;
    /**
     * Picks the dark row layout and the default dialog theme.
     */
    private boolean darkTheme;

    static final class ViewHolder {
        public ImageView icon;
        public TextView titleText;
        public TextView detailText;
        public TextView extraText;
        public ImageView revertButton;
    }

    public BackupListAdapter(Activity activity) {
        this.activity = activity;
        ThemeSettings settings = ThemeSettings.getInstance(activity);
        this.darkTheme = settings.isDarkTheme();
    }

    /**
     * Load icon for the specific package
     */
    private Drawable loadAppIcon(String packageName) {
        PackageManager packageManager = activity.getPackageManager();
        try {
            return packageManager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is no longer installed falls back to the bundled default icon rather
            // than failing the row.
            return activity.getResources().getDrawable(R.drawable.default_icon);
        }
    }

    /**
     * Replaces the contents in place under the list's lock instead of swapping the reference, so
     * each locked read sees the list whole, never half-replaced.
     */
    public final void setBackups(List<BackupItem> backups) {
        synchronized (this.backups) {
            this.backups.clear();
            this.backups.addAll(backups);
        }
    }

    @Override
    public final int getCount() {
        synchronized (backups) {
            return backups.size();
        }
    }

    @Override
    public final Object getItem(int index) {
        synchronized (backups) {
            return backups.get(index);
        }
    }

    @Override
    public final long getItemId(int index) {
        // The position doubles as the id, so ids are not stable across setBackups.
        return index;
    }

    @SuppressLint("InflateParams")
    @Override
    public final View getView(int index, View convertView, ViewGroup parent) {
        final BackupItem item = (BackupItem) getItem(index);
        if (item == null) {
            return null;
        }

        ViewHolder holder;
        final View v;
        // Rows are inflated once and reused; the ViewHolder in the tag saves repeated findViewById
        // lookups.
        if (convertView == null) {
            int layoutId = darkTheme ? R.layout.backup_item_dark
                    : R.layout.backup_item;
            v = LayoutInflater.from(activity).inflate(layoutId, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) v.findViewById(R.id.app_icon);
            holder.revertButton = (ImageView) v.findViewById(R.id.btn_revert);
            holder.titleText = (TextView) v.findViewById(R.id.backup_title);
            holder.detailText = (TextView) v.findViewById(R.id.backup_detail);
            holder.extraText = (TextView) v.findViewById(R.id.backup_extra);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            holder.titleText.setText(item.name);
            holder.detailText.setText("Backup Time: " + item.time + ", Size: " + FileSizes.formatSize(item.size));
            holder.icon.setImageDrawable(loadAppIcon(item.packageName));

            // set the revert button's behavior
            holder.revertButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder;
                    // The themed Builder constructor exists only from Honeycomb on; the light holo
                    // theme is used unless the dark theme is on.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !darkTheme) {
                        builder = new AlertDialog.Builder(activity,
                                AlertDialog.THEME_HOLO_LIGHT);
                    } else {
                        builder = new AlertDialog.Builder(activity);
                    }
                    builder.setTitle("Sure to Revert?").setMessage("Are you sure to revert to the backup?")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton("YES", new RevertListener(BackupListAdapter.this, item))
                            .setNegativeButton("NO", new CancelListener(BackupListAdapter.this))
                            .create().show();
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return v;
    }
}
