/*
 * Keeps downloads that failed with a no-network error and restarts them when connectivity returns.
 * addPendingDownload stores a task by id and registers a ConnectivityReceiver if none is held.
 * Broadcasts are debounced into RESTART_MESSAGE on the shared handler thread, where
 * restartPendingDownloads starts each pending task whose condition matches the current network
 * type and drops it from the map. The receiver is unregistered once the map is empty. Registration
 * and unregistration both happen while holding the map's lock.
 */
package com.solnorix.downloader.network;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;

import com.solnorix.async.SingletonHandlerThread;
import com.solnorix.downloader.DownloadError;
import com.solnorix.downloader.DownloadPool;
import com.solnorix.downloader.model.DownloadInfo;
import com.solnorix.downloader.util.NetworkUtils;
import com.solnorix.sdk.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 因为网络原因，导致的下载失败，可以注册网断监听器，重新开始下载
 */
public class NoNetworkRetryHandler implements Handler.Callback {
    /**
     * The message code shared by the receiver and handleMessage; String.hashCode is deterministic,
     * so the value is fixed.
     */
    static final int RESTART_MESSAGE = "NoNetworkRetryHandler".hashCode();
    private final Context context;
    /**
     * Keyed by task id, so a second add with the same id replaces the earlier object.
     */
    private final ArrayMap<Long, DownloadInfo> pendingDownloads;
    final Handler handler;
    private ConnectivityReceiver connectivityReceiver;

    public NoNetworkRetryHandler(Context context) {
        this.context = context;
        this.pendingDownloads = new ArrayMap<Long, DownloadInfo>();
        this.handler = new Handler(
                SingletonHandlerThread.getInstance().getLooper(), this);
    }

    /**
     * Stores nothing and returns false unless the task's error is NO_NETWORK.
     */
    public boolean addPendingDownload(DownloadInfo downloadInfo) {
        if (downloadInfo.getError() != DownloadError.NO_NETWORK) {
            return false;
        } else {
            synchronized (pendingDownloads) {
                Logger.logDebug("NoNetworkRetryHandler",
                        "[handleDownload] download id: " + downloadInfo.getId());
                pendingDownloads.put(downloadInfo.getId(), downloadInfo);
                registerConnectivityReceiver();
            }
            return true;
        }

    }

    /**
     * Does nothing for an unknown id; removing the last entry unregisters the receiver.
     */
    public void removeDownload(long id) {
        synchronized (pendingDownloads) {
            if (pendingDownloads.containsKey(id)) {
                Logger.logDebug("NoNetworkRetryHandler",
                        "[removeDownload] download id: " + id);
                this.pendingDownloads.remove(id);
                if (this.pendingDownloads.isEmpty()) {
                    unregisterConnectivityReceiver();
                }
            }
        }
    }

    private void registerConnectivityReceiver() {
        // Registers only when no receiver is held, so repeated adds share one receiver.
        if (connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityReceiver(this);
            try {
                context.registerReceiver(
                        connectivityReceiver,
                        new IntentFilter(
                                ConnectivityManager.CONNECTIVITY_ACTION));
            } catch (Throwable e) {
                e.printStackTrace();
                // Not registered: the next pending download tries again.
                connectivityReceiver = null;
            }
        }
    }

    private void unregisterConnectivityReceiver() {
        if (connectivityReceiver != null) {
            try {
                context.unregisterReceiver(connectivityReceiver);
                connectivityReceiver = null;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private void restartPendingDownloads() {
        synchronized (pendingDownloads) {
            // The network type is read once per pass. Tasks that fail matchesCondition stay
            // pending until the next broadcast.
            int type = NetworkUtils.getNetworkType(context);
            List<Long> result = new ArrayList<Long>();
            for (Map.Entry<Long, DownloadInfo> entry : pendingDownloads
                    .entrySet()) {
                DownloadInfo downloadInfo = entry.getValue();
                if (downloadInfo.matchesCondition(type)) {
                    result.add(entry.getKey());
                    Logger.logDebug("NoNetworkRetryHandler",
                            "[restartDownload] download id: " + entry.getKey() + ", networkType: " + type);
                    DownloadPool.getInstance().startTask(downloadInfo);
                }
            }
            // 遍历结束后再移除已重新开始的下载
            for (Long id : result) {
                // removeDownload takes the same lock again, which works because Java monitors are
                // reentrant.
                removeDownload(id);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Ignores msg.what; any message posted to this handler triggers a restart pass.
        restartPendingDownloads();
        return true;
    }
}
