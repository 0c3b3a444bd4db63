/*
 * Receives the DownloadTask result for one ApkDownloadRunnable. On success, under the repository
 * lock, it stores the APK path on the stored update and starts installing. If the file cannot be
 * made world-readable, it opens the install prompt instead. Download errors are ignored.
 */
package com.solnorix.clientupdate;

import android.text.TextUtils;

import com.solnorix.clientupdate.model.UpdateInfo;
import com.solnorix.clientupdate.stats.UpdateStatistics;
import com.solnorix.clientupdate.task.DownloadResultCallback;
import com.solnorix.sdk.ApkInstaller;

import java.io.File;

class DownloadCallback implements DownloadResultCallback {

    final ApkDownloadRunnable runnable;

    DownloadCallback(ApkDownloadRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onDownloadSuccess(String key, int versionCode, String path) {
        synchronized (runnable.repository.lock) {
            UpdateInfo update = UpdateConfigStore.getUpdateInfo();
            // A result is dropped when no update is stored or when its version code differs from
            // the stored update's.
            if (update == null || update.getVersionCode() != versionCode) {
                return;
            }
            if (!TextUtils.isEmpty(path)) {
                update.setApkFilePath(path);
                UpdateConfigStore.setUpdateInfo(update);
                File file = new File(path);
                // setReadable(true, false) grants read access to all users, so the installer can
                // open a file in the app's private files folder.
                if (file.setReadable(true, false)) {
                    ApkInstaller.install(runnable.repository.context, path);
                } else {
                    UpdateStatistics.reportNotAccess("set_readable_fail_when_download_end", UpdateManager.getUpdater().getDownloadId());
                    DialogActivity.launchInstallPrompt(runnable.repository.context);
                }

            }
        }
    }

    @Override
    public void onDownloadError(String key, String errorMessage) {
    }
}
