/*
 * Handles the end of an update download for UpdateManager. On success it records the APK path in
 * the stored UpdateInfo and hands the file to the installer. On either outcome it clears the
 * manager's downloading flag.
 */
package com.solnorix.device.manage.loader;

import android.text.TextUtils;

import com.solnorix.clientupdate.DialogActivity;
import com.solnorix.clientupdate.UpdateConfigStore;
import com.solnorix.clientupdate.model.UpdateInfo;
import com.solnorix.clientupdate.task.DownloadResultCallback;
import com.solnorix.downloader.DownloadController;
import com.solnorix.sdk.ApkInstaller;

import java.io.File;

class DownloadCallback implements DownloadResultCallback {

    final UpdateCallback callback;

    DownloadCallback(UpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDownloadSuccess(String appkey, int versionCode,
                                  String filePath) {
        // Serializes success handling on the manager's lock.
        synchronized (callback.manager.lock) {
            UpdateInfo info = UpdateConfigStore.getUpdateInfo();
            // Acts only when the stored update is the same version that finished and a path was
            // given.
            if (null != info && info.getVersionCode() == versionCode
                    && !TextUtils.isEmpty(filePath)) {
                info.setApkFilePath(filePath);
                UpdateConfigStore.setUpdateInfo(info);
                File apk = new File(filePath);
                // The file is made readable by all users before a direct install. If that fails,
                // the user is prompted instead.
                if (!apk.setReadable(true, false)) {
                    DialogActivity.launchInstallPrompt(callback.manager.context);
                } else {
                    ApkInstaller.install(callback.manager.context, filePath);
                }
            }
            // The download has ended whether or not the stored update matches it.
            callback.manager.downloading = false;
            DownloadController.delete(callback.manager.context, callback.manager.downloadId);
        }
    }

    @Override
    public void onDownloadError(String appkey, String msg) {
        callback.manager.downloading = false;
    }

}
