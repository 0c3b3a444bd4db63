/*
 * Wraps ContentResolver update, query and insert so that any Throwable, errors included, is
 * logged, reported to the crash helper and swallowed. On failure update returns 0 and query and
 * insert return null. Callers therefore cannot tell a failed update from one that matched no rows,
 * and they must check query and insert results for null.
 */
package com.solnorix.downloader.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.solnorix.crash.CrashReportHelper;
import com.solnorix.sdk.Logger;

public class ContentResolverOperator {

    private static final String TAG = "ContentResolverOperator";

    /**
     * 对ContentResolver的update方法封装，在出现异常时不会crash。
     */
    public static int update(ContentResolver cr, Uri uri, ContentValues values, String where, String[] selectionArgs) {
        int result = 0;
        try {
            result = cr.update(uri, values, where, selectionArgs);
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.logError(TAG, e);
            CrashReportHelper.reportThrowable(e);
        }
        return result;
    }

    public static Cursor query(ContentResolver cr, Uri uri, String[] projection, String selection, String[] selectionArgs,
                               String orderBy) {
        Cursor result = null;
        try {
            // The cursor is handed back open; closing it is the caller's job.
            result = cr.query(uri, projection, selection, selectionArgs, orderBy);
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.logError(TAG, e);
            CrashReportHelper.reportThrowable(e);
        }
        return result;
    }

    public static Uri insert(ContentResolver cr, Uri uri, ContentValues values) {
        Uri result = null;
        try {
            result = cr.insert(uri, values);
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.logError(TAG, e);
            CrashReportHelper.reportThrowable(e);
        }
        return result;
    }
}
