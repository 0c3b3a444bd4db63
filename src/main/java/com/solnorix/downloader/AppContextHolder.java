/*
 * Holds one process-wide Context in a static field; DownloadService.onCreate sets it and
 * DownloadPool reads it.
 */
package com.solnorix.downloader;

import android.content.Context;

public class AppContextHolder {
    private static Context appContext;

    public static Context getContext() {
        return appContext;
    }

    public static void setContext(Context context) {
        appContext = context;
    }
}
