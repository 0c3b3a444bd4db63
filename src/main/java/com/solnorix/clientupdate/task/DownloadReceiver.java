/*
 * Listens for the downloader's completion broadcast and forwards each download id to every
 * registered DownloadCompleteListener. The listener map holds its keys weakly, so a listener no
 * longer referenced elsewhere drops out without removeListener. Its values are only placeholders.
 */
package com.solnorix.clientupdate.task;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.WeakHashMap;

public class DownloadReceiver extends BroadcastReceiver {
    private boolean registered;
    private final WeakHashMap<DownloadCompleteListener, Integer> listeners = new WeakHashMap<>();

    public synchronized void register(Context context) {
        if (!registered) {
            String action = "com.solnorix.downloader.action.ACTION_DOWNLOAD_COMPLETE";
            try {
                context.registerReceiver(this, new IntentFilter(action));
                // Set only after registerReceiver succeeds, so a later register call can retry a
                // failed attempt.
                registered = true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void addListener(DownloadCompleteListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.put(listener, 0);
            }
        }
    }

    public void removeListener(DownloadCompleteListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.remove(listener);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without the extra yields -1 and is ignored.
        long downloadId = intent.getLongExtra("download_id", -1);

        if (downloadId != -1) {
            synchronized (listeners) {
                // Iterating over a copy lets a listener remove itself inside onDownloadComplete,
                // as DownloadTask does, without disturbing the loop.
                Iterator<DownloadCompleteListener> it = new HashSet<>(listeners.keySet()).iterator();

                while (it.hasNext()) {
                    DownloadCompleteListener listener = it.next();
                    if (listener != null) {
                        listener.onDownloadComplete(downloadId);
                    }
                }
            }
        }
    }
}
