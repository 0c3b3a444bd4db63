package com.solnorix.downloader.network;

/**
 * Delay, in milliseconds, to wait before retrying a download.
 */
public class RetryDelay {
    public final long delayMillis;

    public RetryDelay(long l) {
        this.delayMillis = l;
    }
}
