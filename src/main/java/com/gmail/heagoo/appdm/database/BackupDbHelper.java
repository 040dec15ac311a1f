/*
 * Opens the local SQLite database that keeps one table of backup records. SQLiteOpenHelper calls
 * onCreate the first time the database is opened, and version 1 has no upgrade steps.
 */
package com.gmail.heagoo.appdm.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class BackupDbHelper extends SQLiteOpenHelper
{

    public BackupDbHelper(Context context)
    {
        super(context, "data.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db)
    {
        // backup_time takes the insert time when a row supplies no value.
        String sql = "CREATE TABLE IF NOT EXISTS data_backups(_id INTEGER PRIMARY KEY AUTOINCREMENT, backup_name VARCHAR, backup_time DATETIME DEFAULT CURRENT_TIMESTAMP, backup_path VARCHAR, package_name VARCHAR, comment VARCHAR, size LONG)";
        db.execSQL(sql);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }
}
