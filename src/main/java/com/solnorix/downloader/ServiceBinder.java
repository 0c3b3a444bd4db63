/*
 * Binder returned by DownloadService.onBind, holding a reference to that service instance.
 */
package com.solnorix.downloader;

import android.os.Binder;

class ServiceBinder extends Binder {
    final DownloadService service;

    ServiceBinder(DownloadService service) {
        this.service = service;
    }
}
