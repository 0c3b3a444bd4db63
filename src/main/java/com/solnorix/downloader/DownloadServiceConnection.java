/*
 * Connection used by the bind in DownloadService.sendStart. Both callbacks only log, and it holds
 * no binder or other state; its role is to keep that bind open.
 */
package com.solnorix.downloader;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.solnorix.sdk.Logger;

class DownloadServiceConnection implements ServiceConnection {

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Logger.logDebug("Download-Service", "onServiceConnected");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Logger.logDebug("Download-Service", "onServiceDisconnected");
    }
}
