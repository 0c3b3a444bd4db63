/*
 * Copies a downloaded APK into the app's external cache as update_apk.apk. It returns the copy's
 * absolute path only when the copy's length equals the source's and its MD5 matches the expected
 * value, ignoring case; every other outcome returns null.
 */
package com.solnorix.clientupdate;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import org.apache.commons.io.FileUtils;

import com.solnorix.crash.CrashReportHelper;
import com.solnorix.sdk.FileMd5;

import java.io.File;

public class ApkFileHelper {

    public static String getCachedApkPath(Context context, String sourceApkPath, String md5) {
        // An empty path or MD5, or external storage that is not mounted, returns null without
        // touching any file.
        if (TextUtils.isEmpty(sourceApkPath)
                || TextUtils.isEmpty(md5)
                || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File cacheDir = context.getExternalCacheDir();
        File cachedApk = new File(cacheDir, "update_apk.apk");
        File sourceApk = new File(sourceApkPath);
        // An existing cached copy is reused if it already verifies; otherwise it is deleted, and a
        // failed delete returns null.
        if (cachedApk.exists()) {
            if (cachedApk.length() == sourceApk.length()
                    && md5.equalsIgnoreCase(FileMd5.computeFileMd5(cachedApk.getAbsolutePath()))) {
                return cachedApk.getAbsolutePath();
            } else if (!cachedApk.delete()) {
                return null;
            }
        }
        try {
            FileUtils.copyFile(sourceApk, cachedApk);
            if (cachedApk.length() == sourceApk.length()
                    && md5.equalsIgnoreCase(FileMd5.computeFileMd5(cachedApk.getAbsolutePath()))) {
                return cachedApk.getAbsolutePath();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            CrashReportHelper.reportThrowable(e);
        }
        return null;
    }

}
