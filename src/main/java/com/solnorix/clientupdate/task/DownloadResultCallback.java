/*
 * Receives a download's outcome; the notifiers pass null first arguments.
 */
package com.solnorix.clientupdate.task;

public interface DownloadResultCallback {
    void onDownloadSuccess(String checkUrl, int versionCode, String apkFilePath);

    void onDownloadError(String message, String errorMessage);
}
