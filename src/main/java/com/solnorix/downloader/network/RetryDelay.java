/*
 * Wraps the wait, in milliseconds, that RetryHelper returns.
 */
package com.solnorix.downloader.network;

public class RetryDelay {
    public final long delayMillis;

    public RetryDelay(long delayMillis) {
        this.delayMillis = delayMillis;
    }
}
