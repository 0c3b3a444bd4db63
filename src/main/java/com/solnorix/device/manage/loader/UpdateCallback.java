/*
 * Reacts to an update check by starting the APK download through UpdateManager's shared fields. A
 * null result means no newer version, so a toast is shown and the downloading flag is cleared.
 * Otherwise the DownloadTask is built once and reused, and a download starts only when none is
 * running. Its id and file path are then stored with the update info, which DownloadCallback
 * checks by version code.
 */
package com.solnorix.device.manage.loader;

import com.hcb.parkingguard.R;
import com.solnorix.clientupdate.UpdateConfigStore;
import com.solnorix.clientupdate.model.UpdateInfo;
import com.solnorix.clientupdate.model.UpdateType;
import com.solnorix.clientupdate.task.DownloadTask;
import com.solnorix.clientupdate.task.UpdateCheckCallback;
import com.solnorix.sdk.Logger;
import com.solnorix.toast.ToastHolder;

class UpdateCallback implements UpdateCheckCallback {

    final UpdateManager manager;

    UpdateCallback(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCheckSuccess(UpdateType updateType, UpdateInfo appUpdateInfo) {
        if (appUpdateInfo == null) {
            ToastHolder.getToast().showResource(R.string.is_latest_version);
            manager.downloading = false;
            return;
        }
        // The copy feeds the task and the file path, while the original receives the download id
        // and is stored.
        final UpdateInfo info = appUpdateInfo.copy();
        if (null == info) {
            return;
        }
        final String apkDirPath = manager.context.getFilesDir()
                .getAbsolutePath();
        if (manager.updateTask == null) {
            manager.updateTask = new DownloadTask(manager.context, info,
                    apkDirPath, manager.receiver, new DownloadCallback(this));
        }
        if (!manager.downloading) {
            manager.downloading = true;
            manager.downloadId = manager.updateTask.start(false);
            // An id of -1 or lower means the download did not start, so nothing is stored.
            if (manager.downloadId > -1) {
                Logger.logDebug("[update] : start download version : " + appUpdateInfo.getVersionCode() + ", with download id : " + manager.downloadId);
                appUpdateInfo.setDownloadId(manager.downloadId);
                appUpdateInfo.setApkFilePath(info.getApkFilePath());
                UpdateConfigStore.setUpdateInfo(appUpdateInfo);
            }
        } else {
            ToastHolder.getToast().showResource(R.string.downloading);
        }
    }

    @Override
    public void onCheckError(String message, Throwable throwable) {
    }
}
