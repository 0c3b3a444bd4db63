/*
 * Resumes auto-download tasks when the device is on Wi-Fi. start registers a
 * WifiConnectivityReceiver, which debounces broadcasts into a message on the shared handler
 * thread. handleMessage then checks the network type, queries the download records for eligible
 * ids and resumes each one the pool does not already hold. Forced start and progress display are
 * turned off for these resumes.
 */
package com.solnorix.downloader.network;

import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

import com.solnorix.async.SingletonHandlerThread;
import com.solnorix.downloader.DownloadContract;
import com.solnorix.downloader.DownloadController;
import com.solnorix.downloader.DownloadPool;
import com.solnorix.downloader.DownloadStatus;
import com.solnorix.downloader.TaskBuilder;
import com.solnorix.downloader.TaskControl;
import com.solnorix.downloader.util.NetworkUtils;
import com.solnorix.sdk.Logger;

import java.util.ArrayList;
import java.util.List;

public class WifiAutoDownloader implements Handler.Callback {
    private final Context context;
    final Handler handler;

    public WifiAutoDownloader(Context context) {
        this.context = context;
        this.handler = new Handler(
                SingletonHandlerThread.getInstance().getLooper(), this);
    }

    /**
     * Each call registers a new receiver, and no reference to it is kept.
     */
    private void registerConnectivityReceiver() {
        context.registerReceiver(
                new WifiConnectivityReceiver(this),
                new IntentFilter(
                        ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void restartAutoDownloads() {
        int type = NetworkUtils.getNetworkType(this.context);
        // On any other network type nothing happens, and tasks wait for the next broadcast.
        if (type == NetworkUtils.TYPE_WIFI) {
            Logger.logDebug("WiFiAutoDownload",
                    "[restartAutoDownload] wifi connected");
            List<Long> idList = queryAutoDownloadIds();
            for (Long id : idList) {
                // Ids the pool already contains are skipped, so a repeated broadcast does not
                // resume a task twice.
                if (!DownloadPool.getInstance().containsTask(id)) {
                    TaskBuilder taskBuilder = new TaskBuilder();
                    taskBuilder.setForceStart(false);
                    taskBuilder.setShowProgress(false);
                    Logger.logDebug("WiFiAutoDownload",
                            "[restartAutoDownload] auto download id = " + id);
                    DownloadController.resume(context, id, taskBuilder);
                }
            }
        }
    }


    /**
     * Selects ids whose auto condition is Wi-Fi, that are not deleted or running, and whose state
     * code is below FAILED. Returns an empty list on error.
     */
    private List<Long> queryAutoDownloadIds() {
        List<Long> result = new ArrayList<Long>();
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            // The four placeholders bind in order to the Wi-Fi type, the DELETE control value, 1
            // for running, and the FAILED state code. auto_condition must equal the Wi-Fi type
            // exactly; sharing its bit, as matchesCondition would accept, is not enough.
            String selection = "auto_condition =? AND control !=? AND running !=? AND state <? ";

            String[] params = new String[]{
                    String.valueOf(NetworkUtils.TYPE_WIFI),
                    String.valueOf(TaskControl.DELETE.value), String.valueOf(1),
                    String.valueOf(DownloadStatus.FAILED.code)};

            cursor = contentResolver.query(DownloadContract.RECORD_URI,
                    new String[]{"id"}, selection, params,
                    null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex("id"));
                    result.add(id);
                }
            }

            return result;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public void start() {
        Logger.logDebug("WiFiAutoDownload", "[start]");
        registerConnectivityReceiver();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Ignores msg.what; any message posted to this handler triggers one pass.
        restartAutoDownloads();
        return true;
    }
}
