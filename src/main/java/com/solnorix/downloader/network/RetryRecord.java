/*
 * Per-task retry counters that RetryHelper reads and updates under its own lock.
 */
package com.solnorix.downloader.network;

class RetryRecord {
    final RetryHelper helper;
    public long lastProgress;
    public int retryCount;
    public int sameProgressCount;

    RetryRecord(RetryHelper helper) {
        this.helper = helper;
    }
}
