/*
 * Debounces connectivity broadcasts for NoNetworkRetryHandler. Each broadcast drops any queued
 * restart message and queues a new one 3 seconds later, so a burst of changes leads to one restart
 * pass.
 */
package com.solnorix.downloader.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ConnectivityReceiver extends BroadcastReceiver {
    final NoNetworkRetryHandler handler;

    ConnectivityReceiver(NoNetworkRetryHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (handler.handler.hasMessages(NoNetworkRetryHandler.RESTART_MESSAGE)) {
            handler.handler.removeMessages(NoNetworkRetryHandler.RESTART_MESSAGE);
        }
        handler.handler.sendEmptyMessageDelayed(NoNetworkRetryHandler.RESTART_MESSAGE, 3 * 1000);
    }

}
