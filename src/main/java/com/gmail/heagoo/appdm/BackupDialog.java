/*
 * Asks for a name and a note for a data backup of one app, then copies that app's data directory
 * into a backup folder on a background thread and records it in the backup database. The
 * constructor reads the BackupNumber preference into the static backupLimit, loads the existing
 * backups to warn which one will be overwritten, and picks the shell type from a shared-user-ID
 * check. Pressing yes hands the inputs to BackupTask, which opens its own BackupLoader, copies
 * files through copyData and inserts or updates a BackupItem. It then reports through postResult,
 * which moves to the UI thread before showResult swaps the progress view for the result view.
 */
package com.gmail.heagoo.appdm;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gmail.heagoo.applist.AppInfo;
import com.gmail.heagoo.appdm.database.BackupItem;
import com.gmail.heagoo.appdm.database.BackupLoader;
import com.gmail.heagoo.appdm.util.StorageUtil;
import com.gmail.heagoo.common.FileUtil;
import com.gmail.heagoo.common.ShellCommand;
import com.gmail.heagoo.sqliteutil.SqliteShell;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;

/**
 * Dialog to request the name, note of data backup.
 * It will display backup progress after the user's request
 */
public final class BackupDialog extends Dialog implements View.OnClickListener {

    /**
     * Maximum number of entries loadAll may return before a new backup overwrites the last one. It
     * is static, so a running BackupTask sees the value set by the most recent constructor.
     */
    protected static int backupLimit = 2; // Set as default value

    private EditText nameInput;
    private TextView statusText;
    private EditText noteInput;
    private LinearLayout buttonLayout;
    private LinearLayout progressLayout;
    private LinearLayout resultLayout;

    private AppInfo app;
    private Activity activity;
    /**
     * True unless the target app declares the same sharedUserId as this app; in that case a plain
     * ShellCommand is used instead of SqliteShell for copying.
     */
    private boolean useSqliteBackend;
    /**
     * Name shown in the overwrite warning; it stays null while fewer than backupLimit backups
     * exist.
     */
    private String earliestBackupName = null;

    public BackupDialog(Activity activity, AppInfo app) {
        super(activity);
        this.activity = activity;
        this.app = app;

        // Defaults to SqliteShell; a missing package (NameNotFoundException) keeps this default.
        this.useSqliteBackend = true;
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(app.packageName, 0);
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

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // The preference is stored as a string, so "5" gives a limit of 5, while a non-numeric
        // value such as "abc" falls back to 10.
        String backupNumberStr = sharedPreferences.getString("BackupNumber", "10");
        try {
            backupLimit = Integer.valueOf(backupNumberStr);
        } catch (NumberFormatException e) {
            backupLimit = 10;
        }

        BackupLoader backupLoader = new BackupLoader(activity);
        List<BackupItem> backupList = backupLoader.loadAll();
        // With a limit of 10, ten stored backups (10 >= 10) trigger the warning and nine do not;
        // the last entry of the loaded list is the one named.
        if (backupList.size() >= backupLimit) {
            // If the backup number has exceeded the limit,
            // we will overwrite the earliest one
            earliestBackupName = backupList.get(backupList.size() - 1).name;
        }
        // The loader is closed here; BackupTask opens its own on the worker thread.
        backupLoader.close();

        LayoutInflater inflater = getLayoutInflater();
        View contentView = inflater.inflate(R.layout.backup_dialog, null);
        buttonLayout = (LinearLayout) contentView.findViewById(R.id.button_layout);
        progressLayout = (LinearLayout) contentView.findViewById(R.id.progress_layout);
        resultLayout = (LinearLayout) contentView.findViewById(R.id.result_layout);

        nameInput = (EditText) contentView.findViewById(R.id.backup_name);
        noteInput = (EditText) contentView.findViewById(R.id.backup_note);
        statusText = (TextView) contentView.findViewById(R.id.status_text);
        // Prefills a default name from the app label; the user may edit it, but an empty or blank
        // name is rejected in onClick.
        String backupName = "Backup for " + app.label;
        nameInput.setText(backupName);

        Button yesButton = (Button) contentView.findViewById(R.id.btn_yes);
        yesButton.setOnClickListener(this);
        Button noButton = (Button) contentView.findViewById(R.id.btn_no);
        noButton.setOnClickListener(this);
        Button closeButton = (Button) contentView.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);

        if (earliestBackupName != null) {
            String msg = "Earliest backup '" + earliestBackupName + "' will be overwritten.";
            TextView warningText = (TextView) contentView.findViewById(R.id.warning_text);
            warningText.setText(msg);
        } else {
            // Hides the whole warning block, not just its text, when nothing will be overwritten.
            contentView.findViewById(R.id.warning_layout).setVisibility(View.GONE);
        }

        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(contentView);
        // Not cancelable, so the back key cannot close the dialog mid-backup; only the no and
        // close buttons dismiss it.
        super.setCancelable(false);
        super.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Called from BackupTask's thread. The result is handed to the activity's UI thread because
     * views may only be changed there.
     */
    protected final void postResult(final String error) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                showResult(error);
            }
        });
    }

    /**
     * A null error means success; otherwise the message gets a "Failed: " prefix. The progress
     * block is hidden and the result block is shown.
     */
    protected final void showResult(String error) {
        if (error != null) {
            error = "Failed: " + error;
        } else {
            error = "Succeed!";
        }
        statusText.setText(error);
        resultLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Worker thread that performs one backup. It copies the fields it needs from the dialog up
     * front and keeps the dialog only through a WeakReference, so a dialog that is already gone is
     * not kept alive and receives no result.
     */
    protected static final class BackupTask extends Thread {

        private AppInfo app;
        private Activity activity;
        private WeakReference<BackupDialog> dialogRef;
        private String backupName;
        private String note;
        private boolean useSqliteBackend;

        BackupTask(BackupDialog dialog, String name, String note) {
            this.dialogRef = new WeakReference<BackupDialog>(dialog);
            this.useSqliteBackend = dialog.useSqliteBackend;
            this.app = dialog.app;
            this.activity = dialog.activity;
            this.backupName = name;
            this.note = note;
        }

        /**
         * Returns null on success or an error message. The target's data dir is everything before
         * the first occurrence of this app's package name in its files path, plus the target
         * package name. A shell copy puts the data into the temporary dir and chmod makes it
         * readable, then FileUtil copies the temporary dir to sharedBackupPath, so the backup
         * holds the package folder that RestoreTask expects under its own temporary dir.
         */
        private String copyData(final Activity activity, final AppInfo app, String sharedBackupPath) {
            String backupError = null;
            String internDir = activity.getFilesDir().getPath();
            int idx = internDir.indexOf(activity.getPackageName());
            // If the package name does not occur in the files path, the parent directory cannot be
            // derived.
            if (idx == -1) {
                return "Can not find data path!";
            }

            // /data/user/0/
            String userDir = internDir.substring(0, idx);
            // /data/user/0/android.app.example
            String dataDir = userDir + app.packageName;
            try {
                StorageUtil.prepareDir(activity);
                String tmpDataDir = StorageUtil.getDataDir(activity);
                ShellCommand sh = useSqliteBackend?
                        new SqliteShell() : new ShellCommand();
                // Copy the data files to temporary path
                boolean ret = sh.execute("cp -r " + dataDir + " " + tmpDataDir +
                        "\n" + "chmod -R 777 " + tmpDataDir, 15000);
                // A false return from execute is reported as an access failure, and nothing is
                // copied to sharedBackupPath.
                if (!ret) {
                    return "Can not access the data file!";
                }

                // Stores the copied package folder at the shared backup path.
                FileUtil.copy(tmpDataDir, sharedBackupPath);

                StorageUtil.prepareDir(activity);
            } catch (IOException e) {
                // IO failures become the returned message, and the caller then skips the database
                // write.
                backupError = e.getMessage();
            }
            return backupError;
        }

        /**
         * Reloads the backup list rather than relying on the constructor's view, so the
         * create-or-overwrite choice reflects the list at the moment the task runs.
         */
        public final void run() {
            BackupLoader backupLoader = new BackupLoader(activity);
            List<BackupItem> backupList = backupLoader.loadAll();

            String sharedBackupPath = null;
            BackupItem backupItem = null;

            // Below the limit, a fresh random UUID folder under the SD card dir is used. At or
            // above it, the last listed backup's folder is reused and its record updated.
            if (backupList.size() < backupLimit) { /* Create a new backup */
                String sdCardDir = StorageUtil.getSdCardDir(activity);
                sharedBackupPath = sdCardDir + "/" + UUID.randomUUID().toString();
            } else { /* Overwrite the earliest one */
                backupItem = backupList.get(backupList.size() - 1);
                sharedBackupPath = backupItem.path;
            }

            // Copy the data files to temporary path
            String errMsg = copyData(activity, app, sharedBackupPath);

            if (errMsg == null) {
                // Size is measured after copying, so the record reflects the folder actually
                // written.
                long backupSize = FileUtil.size(sharedBackupPath);

                if (backupItem == null) {
                    BackupItem item = new BackupItem();
                    item.name = backupName;
                    item.path = sharedBackupPath;
                    item.note = note;
                    item.size = backupSize;
                    item.packageName = app.packageName;
                    backupLoader.insert(item);
                } else {
                    backupItem.name = backupName;
                    backupItem.note = note;
                    backupItem.size = backupSize;
                    backupItem.packageName = app.packageName;
                    // Only an overwritten record gets its time set here; this method sets no time
                    // on a new item.
                    backupItem.time = BackupItem.now();
                    backupLoader.update(backupItem);
                }
            }

            // Closed before the dialog is notified, whether or not the copy succeeded.
            backupLoader.close();

            // Notify the backup result
            BackupDialog dialog = dialogRef.get();
            if (dialog != null) {
                dialog.postResult(errMsg);
            }
        }
    }

    @Override
    public final void onClick(final View v) {
        int id = v.getId();
        // Blank names are rejected after trimming, so "   " counts as empty, and the dialog stays
        // on the input view.
        if (id == R.id.btn_yes) {
            String name = nameInput.getText().toString().trim();
            if ("".equals(name)) {
                Toast.makeText(activity, "Backup name cannot be empty.",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            String note = noteInput.getText().toString().trim();

            // Hides the buttons before the thread starts, so yes cannot be pressed twice on the
            // same dialog.
            buttonLayout.setVisibility(View.INVISIBLE);
            progressLayout.setVisibility(View.VISIBLE);
            BackupTask backupTask = new BackupTask(this, name, note);
            backupTask.start();
        } else if (id == R.id.btn_no) {
            this.dismiss();
        } else if (id == R.id.btn_close) {
            this.dismiss();
        }
    }
}
