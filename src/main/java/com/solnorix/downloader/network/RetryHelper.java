/*
 * Decides whether a failed download may be retried and how long to wait, keeping one RetryRecord
 * per task id. Only timeouts, unexpected end of stream and connection resets qualify. Each
 * qualifying call returns a fixed 2000 ms delay until the task runs out of retries or stalls at
 * the same progress.
 */
package com.solnorix.downloader.network;

import com.solnorix.downloader.model.DownloadInfo;
import com.solnorix.downloader.util.ExceptionUtils;
import com.solnorix.sdk.Logger;

import java.util.HashMap;
import java.util.Map;

public class RetryHelper {
    private final Map<Long, RetryRecord> retryRecords = new HashMap<>();

    private boolean isRetryableError(Throwable throwable) {
        if (throwable == null) {
            Logger.logDebug("RetryHelper", "throwable is null, can not retry");
            return false;
        } else {
            if (ExceptionUtils.isTimeout(throwable)
                    || ExceptionUtils.isUnexpectedEndOfStream(throwable)
                    || ExceptionUtils.isConnectionReset(throwable)) {
                return true;
            }
            return false;
        }
    }

    public synchronized RetryDelay nextRetryDelay(DownloadInfo downloadInfo) {
        if (!this.isRetryableError(downloadInfo.getThrowable())) {
            return null;
        } else {
            Long id = downloadInfo.getId();
            RetryRecord record = this.retryRecords.get(id);
            if (record == null) {
                record = new RetryRecord(this);
                this.retryRecords.put(id, record);
            }

            int retryCount = record.retryCount;
            ++record.retryCount;
            // The count is read before the increment, so calls seeing 0 through 10 pass and the
            // twelfth call returns null. The counter rises even on calls that are rejected.
            if (retryCount > 10) {
                Logger.logDebug("RetryHelper", "beyond max retry count, can not retry");
                return null;
            } else {
                int sameProgressCount = record.sameProgressCount;
                long progress = downloadInfo.getProgress();
                // lastProgress starts at 0, so a first call at progress 0 already counts as a
                // repeat. With progress stuck at 500, the repeats give 1 through 5, and the sixth
                // repeat returns null without saving its count.
                if (record.lastProgress == progress) {
                    ++sameProgressCount;
                } else {
                    sameProgressCount = 0;
                }

                if (sameProgressCount > 5) {
                    Logger.logDebug("RetryHelper", "beyond max retry count for same progress, can not retry");
                    return null;
                } else {
                    record.lastProgress = progress;
                    record.sameProgressCount = sameProgressCount;
                    return new RetryDelay(2000L);
                }
            }
        }
    }

    /**
     * Drops the counters so a later failure of the same id starts from zero.
     */
    public synchronized void removeRecord(DownloadInfo downloadInfo) {
        this.retryRecords.remove(Long.valueOf(downloadInfo.getId()));
    }
}
