/*
 * DownloadReceiver calls this with the id from each completion broadcast.
 */
package com.solnorix.clientupdate.task;

public interface DownloadCompleteListener {
    void onDownloadComplete(long downloadId);
}
