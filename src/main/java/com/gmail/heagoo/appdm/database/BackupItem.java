/*
 * Holds one backup row; BackupLoader fills and writes these fields, and time keeps the exact
 * string stored in backup_time.
 */
package com.gmail.heagoo.appdm.database;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One row of data_backups.
 */
public final class BackupItem {

	public long id;
	public String name;
	public String time;
	public String path;
	public String packageName;
	public String note;
	public long size;

	/**
	 * The current time as backup_time's default writes it: UTC, "yyyy-MM-dd HH:mm:ss".
	 */
	public static String now() {
		// Fixed-width fields make the strings sort as text in time order, which loadAll's ORDER BY
		// relies on; Locale.US keeps the output from following the device's locale.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}
}
