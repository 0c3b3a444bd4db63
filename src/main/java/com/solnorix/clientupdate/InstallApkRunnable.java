/*
 * Background install step that prefers a verified copy of the APK in the external cache. If no
 * copy can be made, it falls back to the downloaded file, makes it world-readable and reports when
 * that fails.
 */
package com.solnorix.clientupdate;

import android.text.TextUtils;

import com.solnorix.clientupdate.model.UpdateInfo;
import com.solnorix.clientupdate.stats.UpdateStatistics;
import com.solnorix.sdk.ApkInstaller;
import com.solnorix.sdk.AppContext;

import java.io.File;

class InstallApkRunnable implements Runnable {
    final DialogActivity activity;
    final UpdateInfo update;

    InstallApkRunnable(DialogActivity activity, UpdateInfo update) {
        this.activity = activity;
        this.update = update;
    }

    @Override
    public void run() {
        File apk;
        String path = ApkFileHelper.getCachedApkPath(AppContext.getContext(), update.getApkFilePath(), update.getMd5());
        if (TextUtils.isEmpty(path)) {
            // The install is still attempted when setReadable fails; the failure is only reported
            // along with the current download id.
            apk = new File(update.getApkFilePath());
            if (!apk.setReadable(true, false)) {
                UpdateStatistics.reportNotAccess("set_readable_fail", UpdateManager.getUpdater().getDownloadId());
            }
            path = apk.getAbsolutePath();
        }
        ApkInstaller.install(AppContext.getContext(), path);
    }
}
