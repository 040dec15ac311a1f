/*
 * Picks the folders for backups, saved APKs and temporary data copies; prepareDir runs before a
 * copy into getDataDir, as it leaves that folder empty.
 */
package com.gmail.heagoo.appdm.util;

import android.content.Context;
import android.os.Environment;

import com.gmail.heagoo.common.FileUtil;

import java.io.File;
import java.io.IOException;

/**
 * Where backups, saved APKs and the temporary data copies go.
 */
public final class StorageUtil {

	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The app's folder on the SD card, made when missing.
	 */
	public static String getSdCardDir(Context context) {
		File dir = new File(Environment.getExternalStorageDirectory(), "appdm");
		// The result is ignored: mkdirs is false both when the folder already exists and when it
		// cannot be made.
		dir.mkdirs();
		return dir.getPath();
	}

	/**
	 * The temporary folder for copies of app data.
	 */
	public static String getDataDir(Context context) {
		return new File(context.getFilesDir(), "tmp").getPath();
	}

	/**
	 * Empties the temporary folder.
	 */
	public static void prepareDir(Context context) throws IOException {
		File dir = new File(getDataDir(context));
		// Deleting first is what lets mkdirs report failure, since a folder left over would also
		// make it return false.
		FileUtil.delete(dir);
		if (!dir.mkdirs()) {
			throw new IOException("Can not create " + dir.getPath());
		}
	}
}
