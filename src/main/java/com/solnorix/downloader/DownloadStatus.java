/*
 * Lists download task states with stored int codes and maps a code back to a state.
 */
package com.solnorix.downloader;

public enum DownloadStatus {
    NO(0),
    CREATE(1),
    PENDING(2),
    RUNNING(3),
    WAIT_FOR_RETRY(5),
    EXCEPTION(6),
    FAILED(7),
    SUCCESS(8);

    public final int code;

    DownloadStatus(int code) {
        this.code = code;
    }

    /**
     * No constant uses code 4, so fromCode(4) returns NO, as does any other unmatched code, rather
     * than null.
     */
    public static DownloadStatus fromCode(int code) {
        DownloadStatus[] array = values();
        for (DownloadStatus status : array) {
            if (status.code == code) {
                return status;
            }
        }
        return NO;
    }
}
