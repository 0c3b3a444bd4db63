/*
 * Sends download-complete and progress-changed broadcasts, limited to this app's package, with the
 * download id under "download_id".
 */
package com.solnorix.downloader.notification;

import android.content.Context;
import android.content.Intent;

import com.solnorix.downloader.model.DownloadInfo;

public class NotificationIntents {

    public static void sendDownloadComplete(Context context, DownloadInfo task) {
        Intent intent = new Intent();
        intent.putExtra("download_id", task.getId());
        intent.setAction("com.solnorix.downloader.action.ACTION_DOWNLOAD_COMPLETE");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void sendProgressChanged(Context context, DownloadInfo task) {
        Intent intent = new Intent();

        float percent = 0;
        // A zero length leaves the percent at 0.
        if (task.getLength() != 0) {
            percent = task.getProgress() * 100f / task.getLength();
        }

        // Throttles progress: a change under one percentage point is skipped unless the new value
        // is 100 or more. For example, with a last value of 10.0, 10.8 is skipped and 11.0 is
        // sent; once at 100, every call sends.
        if (Math.abs(percent - task.progressRatio) < 1f && percent < 100f) {
            return;
        }

        task.progressRatio = percent;

        intent.putExtra("download_id", task.getId());
        intent.putExtra("progress_percent", percent);
        intent.putExtra("length", task.getLength());
        intent.setAction("com.solnorix.downloader.action.ACTION_DOWNLOAD_PROGRESS_CHANGED");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
