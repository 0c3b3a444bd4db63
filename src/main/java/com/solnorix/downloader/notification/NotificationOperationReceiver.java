/*
 * Receives stop and switch broadcasts from notification buttons and acts on them through
 * DownloadController after a delay. onReceive checks the token, then queues one main-looper
 * message per download id, replacing any still pending, so taps within 500 ms collapse to the last
 * one. handleMessage then dispatches on the hash of the action.
 */
package com.solnorix.downloader.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.solnorix.downloader.DownloadController;
import com.solnorix.downloader.StringResources;
import com.solnorix.downloader.TaskBuilder;
import com.solnorix.downloader.model.DownloadInfo;
import com.solnorix.downloader.util.NetworkUtils;
import com.solnorix.sdk.AppContext;

public class NotificationOperationReceiver extends BroadcastReceiver implements Handler.Callback {
    private final Handler handler = new Handler(Looper.getMainLooper(), this);
    private final String token;

    /**
     * The public no-argument form has a null token, which skips the token check and accepts every
     * broadcast.
     */
    public NotificationOperationReceiver() {
        this(null);
    }

    NotificationOperationReceiver(String token) {
        this.token = token;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (token != null && !token.equals(intent.getStringExtra("token"))) {
            return;
        }

        if (!TextUtils.isEmpty(action)) {
            // A missing id reads as -1 and is still queued.
            long id = intent.getLongExtra("id", -1);
            int what = String.valueOf(id).hashCode();

            if (handler.hasMessages(what)) {
                handler.removeMessages(what);
            }

            Message msg = handler.obtainMessage(what);
            // The action travels as its hash in arg1; handleMessage compares it with the hashes of
            // "stop" and "switch", so any other action is queued but does nothing.
            msg.arg1 = action.hashCode();
            msg.obj = id;
            handler.sendMessageDelayed(msg, 500);
        }
    }

    private void stopDownload(long id) {
        Context context = AppContext.getContext();
        DownloadController.stop(context, id);
    }

    private void switchDownload(long id) {
        Context context = AppContext.getContext();

        // Without a connected network neither pause nor resume happens; only the toast is shown.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, StringResources.download_error_check_network, Toast.LENGTH_SHORT).show();
            return;
        }

        DownloadInfo info = DownloadController.findTask(context, id);
        if (info != null) {
            if (info.isRunning()) {
                DownloadController.pause(context, id);
            } else {
                // Resume forces a start and turns progress display on, so the resumed task is
                // shown in a notification again.
                TaskBuilder builder = new TaskBuilder();
                builder.setForceStart(true).setShowProgress(true);
                DownloadController.resume(context, id, builder);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        long id = (Long) msg.obj;

        if (msg.arg1 == "stop".hashCode()) {
            stopDownload(id);
        } else if (msg.arg1 == "switch".hashCode()) {
            switchDownload(id);
        }

        return false;
    }
}
