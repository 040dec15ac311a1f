/*
 * Shows a non-cancelable progress dialog while an APK is saved to the SD card as <apkName>.apk.
 * startSave shows the dialog, then either closes it at once when no SD card is available or starts
 * SaveTask with this dialog, the package name and the target path. onSaveFailed and onSaveSuccess
 * toast the outcome and close the dialog, and both post to the UI thread through the weakly held
 * activity.
 */
package com.gmail.heagoo.appdm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.gmail.heagoo.appdm.lib.R;
import com.gmail.heagoo.appdm.util.StorageUtil;

import java.lang.ref.WeakReference;

/**
 * Dialog to display the progress of saving APK file
 */
public final class SaveApkDialog extends Dialog {

    private String packageName;
    private String apkName;
    private String apkPath;
    private View contentView;
    /**
     * Weak, so the dialog does not keep a finished activity alive; once it is cleared, toasts and
     * dismissal are skipped.
     */
    private WeakReference<Activity> activityRef;

    @SuppressLint("InflateParams")
    public SaveApkDialog(Activity activity, String packageName, String apkName) {
        super(activity);
        activityRef = new WeakReference<Activity>(activity);
        this.packageName = packageName;
        this.apkName = apkName;

        contentView = LayoutInflater.from(activity).inflate(R.layout.save_apk_dialog, null);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(contentView);
        super.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The user cannot close the dialog; it closes after a save result, or at once without an
        // SD card.
        super.setCancelable(false);
        super.setCanceledOnTouchOutside(false);
    }

    private void showToast(final String msg) {
        final Activity activity = activityRef.get();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Cancels on the UI thread, so callers on other threads can close the dialog; nothing happens
     * if the activity is gone.
     */
    private void dismissSafely() {
        Activity activity = activityRef.get();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SaveApkDialog.this.cancel();
                }
            });
        }
    }

    public final void startSave() {
        show();
        if (!StorageUtil.isSdCardAvailable()) {
            Activity activity = activityRef.get();
            if (activity != null) {
                Toast.makeText(activity, "Cannot find SD card to save the APK.",
                        Toast.LENGTH_SHORT).show();
            }
            cancel();
        } else {
            String sdCardDir = StorageUtil.getSdCardDir(activityRef.get());
            // For example, apkName "Notes" gives the SD card dir plus "/Notes.apk".
            apkPath = sdCardDir + "/" + apkName + ".apk";

            SaveTask saveTask = new SaveTask(this, packageName, apkPath);
            saveTask.start();
        }
    }

    protected final void onSaveFailed(final String errMsg) {
        showToast("Failed: " + errMsg);
        dismissSafely();
    }

    protected final void onSaveSuccess() {
        Activity activity = activityRef.get();
        // The saved_apk string is a format pattern that receives the full APK path.
        String msg = String.format(activity.getResources().getString(R.string.saved_apk), apkPath);
        showToast(msg);
        dismissSafely();
    }
}
