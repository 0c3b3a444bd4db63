/*
 * Works out which source an installed upgrade came from by matching a downloaded APK against the
 * records in UpdateConfigStore. The app's own update record is checked first and yields APP_STORE.
 * Only if that check fails is the Umeng record checked, yielding UMENG; otherwise the result is
 * UNKNOWN. Both checks compare the stored records with the running version from PackageInfoUtils
 * and with files on storage.
 */
package com.solnorix.clientupdate;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.solnorix.clientupdate.model.UpdateExtra;
import com.solnorix.clientupdate.model.UpdateInfo;
import com.solnorix.clientupdate.model.UpdateSource;
import com.solnorix.sdk.AppContext;
import com.solnorix.utils.PackageInfoUtils;

import java.io.File;

class UpdateChannelResolver {

    public static UpdateSource getChannel() {
        if (hasValidCachedApk()) {
            return UpdateSource.APP_STORE;
        } else if (hasUmengApkCache()) {
            return UpdateSource.UMENG;
        } else {
            return UpdateSource.UNKNOWN;
        }
    }

    private static boolean hasValidCachedApk() {
        boolean result = false;

        UpdateInfo updateInfo = UpdateConfigStore.getUpdateInfo();
        if (updateInfo != null) {
            // Only a record for the version code now running can match.
            if (updateInfo.getVersionCode() == PackageInfoUtils.getVersionCode(AppContext.getContext())) {
                File apk = null;
                if (!TextUtils.isEmpty(updateInfo.getApkFilePath())) {
                    apk = new File(updateInfo.getApkFilePath());
                }
                // The file at the recorded path must have exactly the recorded package size, and
                // File.length() reads a missing file as 0.
                if (apk != null && apk.length() == updateInfo.getPackageSize()) {
                    result = true;
                }
            }
        }
        return result;
    }

    @SuppressWarnings("deprecation")
    private static boolean hasUmengApkCache() {
        boolean result = false;
        UpdateExtra updateInfo = UpdateConfigStore.getUmengUpdateInfo();
        Context context = AppContext.getContext();
        String currentVersionName = PackageInfoUtils.getVersionName(context);
        if (updateInfo != null && !TextUtils.isEmpty(updateInfo.value)) {
            // The record's key must equal the running version name.
            if (TextUtils.equals(updateInfo.key, currentVersionName)) {
                String channel = updateInfo.value;
                // The record's value names the file. For a value of "Abc", the lookup tries
                // abc.apk and then ABC.apk, first under external storage and then under the cache
                // directory, and never tries the mixed-case name itself.
                String onlyLower = channel.toLowerCase() + ".apk";
                String onlyUpper = channel.toUpperCase() + ".apk";
                // 首先从 android.os.Environment.getExternalStorageDirectory() 目录查找
                File extStoreDir = new File(android.os.Environment.getExternalStorageDirectory(),
                    "/download/.um/apk/");
                File apk = new File(extStoreDir, onlyLower);
                if (!apk.exists()) {
                    apk = new File(extStoreDir, onlyUpper);
                }
                // 如果找不到，则从 context.getCacheDir() 目录查找
                if (!apk.exists()) {
                    File cacheDir = new File(context
                        .getCacheDir(), "/download/.um/apk/");
                    apk = new File(cacheDir, onlyLower);
                    if (!apk.exists()) {
                        apk = new File(cacheDir, onlyUpper);
                    }
                }
                // Only the first existing candidate is checked, and its length must equal the
                // label read as a decimal string, for example label "1048576" for a 1048576-byte
                // file. A size mismatch there does not fall back to the cache copy.
                if (apk.exists()) {
                    if (TextUtils.equals(updateInfo.label, String
                        .valueOf(apk.length()))) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }
}
