/*
 * Background job that starts the APK download for the stored update. Under the repository lock it
 * reads the stored UpdateInfo and skips silent runs whose update disallows auto-download. It
 * creates the shared DownloadTask on first use. When the download starts, it writes the download
 * id and APK path back to the store.
 */
package com.solnorix.clientupdate;

import com.solnorix.clientupdate.model.UpdateInfo;
import com.solnorix.clientupdate.task.DownloadTask;

class ApkDownloadRunnable implements Runnable {
    final ApkRepository repository;
    final boolean silent;

    ApkDownloadRunnable(ApkRepository repository, boolean silent) {
        this.repository = repository;
        this.silent = silent;
    }

    @Override
    public void run() {
        // DownloadCallback holds the same lock, so its store reads and writes cannot interleave
        // with this one's.
        synchronized (repository.lock) {
            UpdateInfo update = UpdateConfigStore.getUpdateInfo();
            if (update == null) {
                return;
            } else if (silent && !update.isAutoDownload()) {
                return;
            }

            UpdateInfo info = update.copy();
            if (info == null) {
                return;
            }

            // The task is created once per repository and reused, so later runs start it with the
            // info copied on the first run.
            if (repository.downloadTask == null) {
                repository.downloadTask = new DownloadTask(repository.context,
                        info,
                        repository.apkDirectory,
                        repository.downloadReceiver,
                        new DownloadCallback(this));
            }
            long downloadId = repository.downloadTask.start(silent);
            // A negative id means no download started, and the stored update is then left
            // unchanged.
            if (downloadId > -1) {
                repository.logMessage("[update] : start download version : "
                        + update.getVersionCode() + ", with download id : " + downloadId);
                update.setDownloadId(downloadId);
                update.setApkFilePath(info.getApkFilePath());
                UpdateConfigStore.setUpdateInfo(update);
            }
        }
    }
}
