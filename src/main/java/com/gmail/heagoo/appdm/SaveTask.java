/*
 * Copies an installed app's APK off the UI thread, and the dialog gets exactly one of its two
 * callbacks.
 */
package com.gmail.heagoo.appdm;

import com.gmail.heagoo.common.FileUtil;

/**
 * SaveApkDialog's thread: copies the package's APK to the given path.
 */
final class SaveTask extends Thread {

	private SaveApkDialog dialog;
	private String packageName;
	private String apkPath;

	SaveTask(SaveApkDialog dialog, String packageName, String apkPath) {
		this.dialog = dialog;
		this.packageName = packageName;
		this.apkPath = apkPath;
	}

	@Override
	public void run() {
		// Any exception, from an unknown package to a failed copy, ends in onSaveFailed with a
		// message that may be null; both callbacks run on this thread, not the UI thread.
		try {
			String sourceDir = dialog.getContext().getPackageManager()
					.getApplicationInfo(packageName, 0).sourceDir;
			FileUtil.copy(sourceDir, apkPath);
			dialog.onSaveSuccess();
		} catch (Exception e) {
			dialog.onSaveFailed(e.getMessage());
		}
	}
}
