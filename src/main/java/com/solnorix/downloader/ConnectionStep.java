/*
 * Names the stages of one connection attempt, each with a fixed int code, and maps a stored code
 * back to its stage.
 */
package com.solnorix.downloader;

public  enum ConnectionStep {
    NO(0),
    CREATE_CONNECTION(1),
    OPEN_CONNECTION(2),
    GET_RESPONSE_CODE(3),
    CREATE_RANDOM_ACCESS_FILE(4),
    GET_IS_FROM_CONNECTION(5),
    SEEK_FILE(6),
    TRANSFER_DATA(7),
    CREATE_FILE_OUTPUT_STREAM(8),
    ;

    public final int code;

    ConnectionStep(int code) {
        this.code = code;
    }

    /**
     * Scans values() in declaration order; an unknown code such as 9 or -1 yields NO rather than
     * null.
     */
    public static ConnectionStep fromCode(int code) {
        ConnectionStep[] array = values();
        for (ConnectionStep task : array) {
            if (task.code == code) {
                return task;
            }
        }
        return NO;
    }
}
