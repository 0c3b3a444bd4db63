/*
 * Names the ordered stages of a download task, from URL checks to file verification, each tied to
 * an int code.
 */
package com.solnorix.downloader;

public enum DownloadStep {
    NO(0),
    CHECK_URL(1),

    CHECK_DIR(2),
    CHECK_SD_CARD(3),
    CHECK_NETWORK(4),
    PARSE_RESOURCE_INFO(5),

    CREATE_FILE_PATH(6),
    CHECK_EXIST_FILE(7),
    DELETE_ERROR_FILE(8),
    CREATE_LOCAL_FILE(9),
    DOWNLOAD(10),
    VERIFY_FILE(11),
    ;


    /**
     * The code, not the ordinal, is the value that is stored or reported, so existing codes must
     * not change.
     */
    public final int code;

    DownloadStep(int code) {
        this.code = code;
    }

    /**
     * Linear scan, so a code from an unknown step falls back to NO instead of failing.
     */
    public static DownloadStep fromCode(int code) {
        DownloadStep[] array = values();
        for (DownloadStep control : array) {
            if (control.code == code) {
                return control;
            }
        }
        return NO;
    }
}
