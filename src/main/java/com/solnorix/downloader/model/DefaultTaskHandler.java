/*
 * A fallback TaskHandler that ignores every callback; its onRetry returns null, so
 * DownloadWorker's run loop treats the first failure as final and makes no further attempt.
 */
package com.solnorix.downloader.model;

import com.solnorix.downloader.network.RetryDelay;

class DefaultTaskHandler implements TaskHandler {

    final DownloadWorker worker;

    DefaultTaskHandler(DownloadWorker worker) {
        this.worker = worker;
    }

    @Override
    public void onPrepare(DownloadInfo task) {

    }

    @Override
    public void onResume(DownloadInfo task) {

    }

    @Override
    public void onProgress(DownloadInfo task) {

    }

    @Override
    public RetryDelay onRetry(DownloadInfo task) {
        return null;
    }

    @Override
    public void onSuccess(DownloadInfo task) {

    }
}
