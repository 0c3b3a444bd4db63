/*
 * Exposes the download record table as a content provider. Every operation passes the caller's
 * projection, selection and values straight to the single table. The URI is ignored except to
 * build the URI returned for an inserted row. On creation the provider opens the helper and clears
 * the running flag on all rows, so records still marked running from a previous process start out
 * as not running.
 */
package com.solnorix.downloader.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Provider used to store download records.
 *
 */
public class DownloadProvider extends ContentProvider {

    private DownloadDatabaseHelper dbHelper;

    @Override
    public boolean onCreate() {
        // The helper must exist before resetRunningState runs, because that method opens the
        // database through it.
        dbHelper = new DownloadDatabaseHelper(getContext());
        resetRunningState();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        if (db != null) {
            cursor = db.query(DownloadDatabaseHelper.TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        long rowId = -1;
        if (db != null) {
            rowId = db.insert(DownloadDatabaseHelper.TABLE, null, values);
        }
        // The new row id is appended to the caller's URI. If the database could not be opened or
        // the insert failed, the id is -1.
        return ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db != null) {
            count = db.delete(DownloadDatabaseHelper.TABLE, selection, selectionArgs);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int updated = 0;
        if (db != null) {
            updated = db.update(DownloadDatabaseHelper.TABLE, values, selection, selectionArgs);
        }
        return updated;
    }

    /**
     * Sets running to 0 on every row where it is 1. Since onCreate calls it, this happens each
     * time the provider is created.
     */
    private void resetRunningState() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {
            String selection = "running =? ";
            String[] selectionArgs = new String[]{String.valueOf(1)};

            ContentValues values = new ContentValues();
            values.put("running", 0);
            db.update(DownloadDatabaseHelper.TABLE, values, selection, selectionArgs);
        }
    }
}
