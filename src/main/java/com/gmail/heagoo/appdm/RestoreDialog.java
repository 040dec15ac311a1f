/*
 * Shows a progress dialog while one backup is copied back into its app's data directory. The
 * constructor picks the shell type with the same shared-user-ID check as BackupDialog and then
 * starts RestoreTask at once, so creating the dialog already starts the restore. The task copies
 * the backup folder into a temporary dir, then copies the package folder from there over the user
 * data dir. It reports through postResult, which toasts the outcome and dismisses the dialog on
 * the UI thread.
 */
package com.gmail.heagoo.appdm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.gmail.heagoo.appdm.database.BackupItem;
import com.gmail.heagoo.appdm.util.StorageUtil;
import com.gmail.heagoo.common.FileUtil;
import com.gmail.heagoo.common.ShellCommand;
import com.gmail.heagoo.sqliteutil.SqliteShell;

import java.lang.ref.WeakReference;

/**
 * Dialog for data restore.
 * It will handle the UI operations and trigger the restore process.
 */
public final class RestoreDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private BackupItem backup;
    /**
     * False only when the backup's package shares this app's sharedUserId, which selects a plain
     * ShellCommand over SqliteShell.
     */
    private boolean useSqliteBackend;

    @SuppressLint("InflateParams")
    public RestoreDialog(final Activity hostActivity,
                         BackupItem backup) {
        super(hostActivity);
        this.activity = hostActivity;
        this.backup = backup;

        this.useSqliteBackend = true;
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(backup.packageName, 0);
            if (pi.sharedUserId != null) {
                String sharedUserId = pi.sharedUserId;
                pi = pm.getPackageInfo(activity.getPackageName(), 0);
                if (sharedUserId.equals(pi.sharedUserId)) {
                    useSqliteBackend = false;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }

        LayoutInflater inflater = hostActivity.getLayoutInflater();
        View contentView = inflater.inflate(R.layout.restore_dialog, null);
        contentView.findViewById(R.id.btn_close).setOnClickListener(this);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(contentView);
        super.setCancelable(false);
        super.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // start restoring tasks
        RestoreTask restoreTask = new RestoreTask(this);
        // The task starts from the constructor, before the caller shows the dialog.
        restoreTask.start();
    }

    /**
     * Called on the worker thread; a null error reports success. The dialog closes right after the
     * toast, so no result view is kept.
     */
    protected final void postResult(final String error) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (error != null) {
                    showResult("Failed: " + error);
                } else {
                    showResult("Succeed!");
                }

                dismiss();
            }
        });
    }

    protected final void showResult(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.btn_close) {
            this.dismiss();
        }
    }

    /**
     * Restore action in background
     */
    static final class RestoreTask extends Thread {
        private WeakReference<RestoreDialog> dialogRef;
        private Activity activity;
        private BackupItem backup;
        private boolean useSqliteBackend;

        public RestoreTask(RestoreDialog host) {
            this.dialogRef = new WeakReference<RestoreDialog>(host);
            this.useSqliteBackend = host.useSqliteBackend;
            this.activity = host.activity;
            this.backup = host.backup;
        }

        /**
         * Uses the same path derivation as BackupTask.copyData: the prefix of this app's files
         * path before its package name is the user data dir. The copied folder lands at
         * tmpDataDir/<package>, and the shell copies it into that dir, replacing existing files.
         * If the package name is not found, nothing runs and no result is posted, so the dialog
         * stays open until its close button is pressed.
         */
        public final void run() {
            String restoreError = null;
            String internDir = activity.getFilesDir().getPath();
            int idx = internDir.indexOf(activity.getPackageName());
            if (idx != -1) {
                // /data/user/0/
                String userDir = internDir.substring(0, idx);
                try {
                    StorageUtil.prepareDir(activity);

                    // de-reference back files to tempDataDir
                    String tmpDataDir = StorageUtil.getDataDir(activity);
                    FileUtil.copy(backup.path, tmpDataDir);
                    String tmpAppDir = tmpDataDir + "/" + backup.packageName;

                    // de-reference tmpAppDir to /data/user/0, toDataDir
                    String toDataDir = userDir;
                    ShellCommand sh = useSqliteBackend ?
                            new SqliteShell() : new ShellCommand();
                    sh.execute("cp -rf " + tmpAppDir + " " + toDataDir, 18000);
                } catch (Exception e) {
                    // Any exception from preparing, copying or running the shell becomes the
                    // message in the failure toast.
                    restoreError = e.getMessage();
                }

                // Notify the restoring result
                RestoreDialog dialog = dialogRef.get();
                if (dialog != null) {
                    dialog.postResult(restoreError);
                }
            }
        }
    }
}
