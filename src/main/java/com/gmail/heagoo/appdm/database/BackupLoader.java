/*
 * Wraps the data_backups table: the constructor opens a writable database that every call shares
 * until close, loadAll turns rows into BackupItem objects, and insert and update write the same
 * columns, update adding the time.
 */
package com.gmail.heagoo.appdm.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the backup rows of BackupDbHelper's table.
 */
public final class BackupLoader {

	private static final String TABLE = "data_backups";

	private BackupDbHelper dbHelper;
	private SQLiteDatabase db;

	public BackupLoader(Context context) {
		dbHelper = new BackupDbHelper(context);
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * Every backup, the latest first, so the earliest one is last.
	 */
	public List<BackupItem> loadAll() {
		List<BackupItem> result = new ArrayList<BackupItem>();
		// The indexes read below follow this projection's order. Rows with the same time fall back
		// to the higher _id, so of two backups made in one second the later insert comes first.
		Cursor cursor = db.query(TABLE, new String[]{"_id", "backup_name", "backup_time",
				"backup_path", "package_name", "comment", "size"}, null, null, null, null,
				"backup_time DESC, _id DESC");
		try {
			while (cursor.moveToNext()) {
				BackupItem item = new BackupItem();
				item.id = cursor.getLong(0);
				item.name = cursor.getString(1);
				item.time = cursor.getString(2);
				item.path = cursor.getString(3);
				item.packageName = cursor.getString(4);
				item.note = cursor.getString(5);
				item.size = cursor.getLong(6);
				result.add(item);
			}
		} finally {
			// Closed even when a read throws.
			cursor.close();
		}
		return result;
	}

	/**
	 * backup_time takes its default, the current time.
	 */
	public void insert(BackupItem item) {
		// _id and backup_time are left out, so the table supplies both; the new id is not written
		// back into item.
		db.insert(TABLE, null, values(item));
	}

	public void update(BackupItem item) {
		ContentValues values = values(item);
		// The caller sets item.time, so an overwritten row moves to its new place in loadAll's
		// order.
		values.put("backup_time", item.time);
		db.update(TABLE, values, "_id = ?", new String[]{String.valueOf(item.id)});
	}

	private static ContentValues values(BackupItem item) {
		ContentValues values = new ContentValues();
		values.put("backup_name", item.name);
		values.put("backup_path", item.path);
		values.put("package_name", item.packageName);
		values.put("comment", item.note);
		values.put("size", item.size);
		return values;
	}

	public void close() {
		// Closes the shared database too, so the other methods then fail on it.
		dbHelper.close();
	}
}
