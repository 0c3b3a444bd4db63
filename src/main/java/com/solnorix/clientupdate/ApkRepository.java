/*
 * Owns the state that an update download shares: a lock, the app context, the APK directory, a
 * DownloadReceiver registered on construction and a DownloadTask created on first use.
 * startDownload checks the network and then hands an ApkDownloadRunnable to the async pool. That
 * runnable and its DownloadCallback read and change these package-private fields while holding the
 * lock.
 */
package com.solnorix.clientupdate;

import android.content.Context;

import com.solnorix.async.AsyncTaskUtils;
import com.solnorix.clientupdate.model.UpdateInfo;
import com.solnorix.clientupdate.task.DownloadReceiver;
import com.solnorix.clientupdate.task.DownloadTask;
import com.solnorix.downloader.util.NetworkUtils;
import com.solnorix.sdk.Logger;
import com.solnorix.sdk.MainThread;

public class ApkRepository implements DownloadIdProvider {

    /**
     * ApkDownloadRunnable and DownloadCallback synchronize on this object around their reads and
     * writes of the stored update.
     */
    Object lock;
    Context context;
    String apkDirectory;
    DownloadReceiver downloadReceiver;
    /**
     * Null until the first download run creates it, and only assigned while the lock is held.
     */
    DownloadTask downloadTask;

    /**
     * Downloads go to the app's files folder, as the device app's do.
     */
    ApkRepository(Context context) {
        this.lock = new Object();
        this.context = context;
        this.apkDirectory = context.getFilesDir().getAbsolutePath();
        this.downloadReceiver = new DownloadReceiver();
        this.downloadReceiver.register(context);
    }

    /**
     * The download id of the stored update, or null while none is stored.
     */
    @Override
    public Long getDownloadId() {
        UpdateInfo update = UpdateConfigStore.getUpdateInfo();
        return update == null ? null : update.getDownloadId();
    }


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
        // The toast goes to the main thread, and false is returned at once without waiting for it.
        MainThread.postToMainThread(new NoNetworkRunnable(this));
        return false;
    }

    public void startDownload(boolean silent) {
        if (checkNetworkAvailable()) {
            // The download runs off the caller's thread; if the pool rejects it, AsyncTaskUtils
            // logs the rejection and nothing else happens.
            AsyncTaskUtils.executeRunnable(new ApkDownloadRunnable(this, silent));
        }
    }

}
