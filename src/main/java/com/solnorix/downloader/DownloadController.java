/*
 * Client-side entry points for download tasks. Each call either reads the record provider through
 * ContentResolverOperator or sends a command to DownloadService, which passes it on to
 * DownloadPool. create inserts a row and then starts it, and resume rebuilds the start values from
 * the stored row. pause, stop and delete send only the task id, and findTask reads one row back
 * into a DownloadInfo. Commands are delivered as service intents, so the true these methods return
 * means only that a command was sent, not that it took effect.
 */
package com.solnorix.downloader;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.solnorix.downloader.model.DownloadInfo;
import com.solnorix.downloader.util.ContentResolverOperator;
import com.solnorix.downloader.util.StreamUtils;

public class DownloadController {

    public static long create(Context context, TaskBuilder builder) {
        ContentValues values = builder.toContentValues();
        Uri insert = ContentResolverOperator.insert(context.getContentResolver(), DownloadContract.RECORD_URI, values);
        // A null insert result yields -1 and no start command. Otherwise the row id parsed from
        // the returned URI is put into the values, so the service can key the task by it.
        long id = insert == null ? -1 : ContentUris.parseId(insert);
        if (insert != null) {
            values.put("id", id);
            DownloadService.sendStart(context, values);
        }
        return id;
    }

    public static boolean pause(Context context, long id) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        DownloadService.sendPause(context, values);
        return true;
    }


    /**
     * Reads the stored row for id and sends it as a start command, with any builder fields laid
     * over the stored ones by putAll. Returns false when no row matches, the row fails to load, or
     * any exception occurs; the cursor is closed on every path.
     */
    public static boolean resume(final Context context, final long id, final TaskBuilder builder) {
        Cursor cursor = null;
        try {
            cursor = ContentResolverOperator.query(
                    context.getContentResolver(),
                    DownloadContract.RECORD_URI,
                    null,
                    "id=?",
                    new String[]{String.valueOf(id)},
                    null
            );
            if (cursor != null && cursor.moveToFirst()) {
                DownloadInfo downloadInfo = new DownloadInfo();
                boolean loaded = downloadInfo.readFromCursor(cursor);
                if (loaded) {
                    ContentValues values = downloadInfo.toContentValues(null);
                    if (builder != null) {
                        values.putAll(builder.toContentValues());
                    }
                    // id is put last, so the command carries the requested id whatever the stored
                    // row or the builder held.
                    values.put("id", id);
                    DownloadService.sendStart(context, values);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(cursor);
        }
        return false;
    }

    public static boolean stop(Context context, long id) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        DownloadService.sendStop(context, values);
        return true;
    }

    public static boolean delete(Context context, long id) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        DownloadService.sendDelete(context, values);
        return true;
    }

    /**
     * Unlike resume, this excludes rows whose control is DELETE, so a deleted task reads as null,
     * the same as a missing or unreadable row.
     */
    public static DownloadInfo findTask(Context context, long id) {
        Cursor cursor = null;
        try {
            cursor = ContentResolverOperator.query(
                    context.getContentResolver(),
                    DownloadContract.RECORD_URI,
                    null,
                    "id=? AND control!=?",
                    new String[]{String.valueOf(id), String.valueOf(TaskControl.DELETE.value)},
                    null
            );
            if (cursor != null && cursor.moveToFirst()) {
                DownloadInfo downloadInfo = new DownloadInfo();
                if (downloadInfo.readFromCursor(cursor)) {
                    return downloadInfo;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(cursor);
        }
        return null;
    }

}
