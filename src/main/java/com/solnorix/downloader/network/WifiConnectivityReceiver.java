/*
 * Debounces connectivity broadcasts for WifiAutoDownloader. Each broadcast replaces any queued
 * message 1234 with a new one 5 seconds later, so rapid changes cause a single pass.
 */
package com.solnorix.downloader.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WifiConnectivityReceiver extends BroadcastReceiver {
    final WifiAutoDownloader downloader;

    WifiConnectivityReceiver(WifiAutoDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (downloader.handler.hasMessages(1234)) {
            downloader.handler.removeMessages(1234);
        }
        downloader.handler.sendEmptyMessageDelayed(1234, 5 * 1000);
    }

}
