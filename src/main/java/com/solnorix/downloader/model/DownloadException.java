package com.solnorix.downloader.model;

/**
 * Signals a failed step inside {@link DownloadWorker}; it is caught there and
 * recorded on the download task.
 */
class DownloadException extends Exception {

    /**
     * The worker whose step failed.
     */
    final DownloadWorker worker;

    public DownloadException(DownloadWorker worker, String detailMessage) {
        super(detailMessage);
        this.worker = worker;
    }
}
