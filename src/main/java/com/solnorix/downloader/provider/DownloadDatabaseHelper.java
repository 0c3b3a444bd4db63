/*
 * Defines the SQLite database that holds download records: one table whose columns cover a
 * download's name, URLs, file location, progress, counters and flags. The provider in this package
 * opens the database through this helper. The framework calls onCreate on first open and onUpgrade
 * when the stored schema version is older than VERSION, and both build the same table.
 */
package com.solnorix.downloader.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database helper providing the instance to open database.
 *
 */
public class DownloadDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "download_record";
    /**
     * Schema version passed to the framework. Raising it makes the next open run onUpgrade, which
     * discards every stored record and recreates the table.
     */
    private static final int VERSION = 9;
    /**
     * Table name shared with the provider, which uses it for all its queries, inserts, updates and
     * deletes.
     */
    public static final String TABLE = "record";

    public DownloadDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes this statement do nothing when the table is already there. Because
        // id is AUTOINCREMENT, SQLite never reuses a row id, even after rows are deleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "name TEXT,url TEXT,real_url TEXT," +
                "md5 TEXT,dir TEXT,file_path" +
                " TEXT,mime_type TEXT,network_start TEXT," +
                "redirect_count INTEGER," +
                "progress INTEGER,length INTEGER,step" +
                " INTEGER,control INTEGER,state" +
                " INTEGER,task INTEGER,file_from INTEGER, " +
                "error INTEGER,error_msg TEXT," +
                "throwable TEXT,retry_count INTEGER," +
                "success_count INTEGER,create_count INTEGER," +
                "pause_count INTEGER,exception_count INTEGER," +
                "stop_count INTEGER,fail_count INTEGER," +
                "cost_time INTEGER,reported INTEGER," +
                "wanted_condition INTEGER,auto_condition INTEGER," +
                "force_start INTEGER,running INTEGER," +
                "current_network_type INTEGER,show_progress INTEGER," +
                "icon_res_name TEXT,description TEXT" + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrade does not migrate data: the old table and all its rows are dropped, then the same
        // schema as onCreate is built. The two CREATE statements must be kept identical when a
        // column changes.
        db.execSQL("DROP TABLE " + TABLE + ";");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "name TEXT,url TEXT,real_url TEXT," +
                "md5 TEXT,dir TEXT,file_path" +
                " TEXT,mime_type TEXT,network_start TEXT," +
                "redirect_count INTEGER," +
                "progress INTEGER,length INTEGER,step" +
                " INTEGER,control INTEGER,state" +
                " INTEGER,task INTEGER,file_from INTEGER, " +
                "error INTEGER,error_msg TEXT," +
                "throwable TEXT,retry_count INTEGER," +
                "success_count INTEGER,create_count INTEGER," +
                "pause_count INTEGER,exception_count INTEGER," +
                "stop_count INTEGER,fail_count INTEGER," +
                "cost_time INTEGER,reported INTEGER," +
                "wanted_condition INTEGER,auto_condition INTEGER," +
                "force_start INTEGER,running INTEGER," +
                "current_network_type INTEGER,show_progress INTEGER," +
                "icon_res_name TEXT,description TEXT" + ");");
    }

}
