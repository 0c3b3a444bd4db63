package com.solnorix.clientupdate;

import android.content.Context;

import com.solnorix.async.AsyncTaskUtils;
import com.solnorix.clientupdate.task.DownloadReceiver;
import com.solnorix.clientupdate.task.DownloadTask;
import com.solnorix.downloader.util.NetworkUtils;
import com.solnorix.sdk.Logger;
import com.solnorix.sdk.MainThread;

public class ApkRepository {

    Object lock;
    Context context;
    String apkFileName;
    DownloadReceiver downloadReceiver;
    DownloadTask downloadTask;


    void logMessage(String message) {
        Logger.logDebug("ApkRepository", message);
    }

    /**
     * <p>检查网络可用性</p>
     *
     * @return 如果可用，返回 {@code true}, 否则返回 {@code false}
     */
    private boolean checkNetworkAvailable() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            return true;
        }
        MainThread.postToMainThread(new NoNetworkRunnable(this));
        return false;
    }

    public void startDownload(boolean silent) {
        if (checkNetworkAvailable()) {
            AsyncTaskUtils.executeRunnable(new ApkDownloadRunnable(this, silent));
        }
    }

}
