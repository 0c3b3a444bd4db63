/*
 * Main-thread runnable that reports the task's version code and apk path to its callback, without
 * a check URL.
 */
package com.solnorix.clientupdate.task;

class SuccessNotifier implements Runnable {
    final DownloadTask task;

    SuccessNotifier(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.onDownloadSuccess(null, task.updateInfo.getVersionCode(), task.updateInfo.getApkFilePath());
    }
}
