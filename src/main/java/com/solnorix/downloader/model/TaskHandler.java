package com.solnorix.downloader.model;

import com.solnorix.downloader.network.RetryDelay;

/**
 * Callbacks for a DownloadWorker; onRetry decides whether another attempt follows, and returning
 * null ends the worker's loop.
 */
public interface TaskHandler {
    /**
     * Runs before the steps of a fresh start.
     */
    void onPrepare(DownloadInfo task);

    /**
     * Runs before the steps of an attempt that resumes an earlier one.
     */
    void onResume(DownloadInfo task);

    /**
     * Reports the transfer's progress, before it and after each buffer.
     */
    void onProgress(DownloadInfo task);

    /**
     * Runs when a step fails, or when a pause or stronger control ends the worker.
     */
    RetryDelay onRetry(DownloadInfo task);

    /**
     * Runs when the file is complete and verified, or a matching local copy is found.
     */
    void onSuccess(DownloadInfo task);
}
