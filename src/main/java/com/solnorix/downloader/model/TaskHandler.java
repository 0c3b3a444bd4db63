package com.solnorix.downloader.model;

import com.solnorix.downloader.network.RetryDelay;

/**
 * Callbacks for a DownloadWorker; onRetry decides whether another attempt follows, and returning
 * null ends the worker's loop.
 */
public interface TaskHandler {
    /**
     * run before all tests
     */
    void onPrepare(DownloadInfo task);

    /**
     * run before resume test
     */
    void onResume(DownloadInfo task);

    /**
     * break point
     */
    void onStop(DownloadInfo task);

    /**
     * different failed state
     */
    RetryDelay onRetry(DownloadInfo task);

    /**
     * run all test success
     */
    void onSuccess(DownloadInfo task);
}
