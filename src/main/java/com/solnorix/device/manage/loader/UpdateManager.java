/*
 * Starts an update check for one installed app and holds the download state that UpdateCallback
 * and DownloadCallback share through package-private fields. The constructor registers the
 * download receiver and wires an UpdateChecker to an UpdateCallback. startUpdate builds the
 * request and refreshes the downloading flag. It checks only when no download is active, and
 * otherwise shows a toast.
 */
package com.solnorix.device.manage.loader;

import android.content.Context;
import android.os.Build;

import com.hcb.parkingguard.R;
import com.solnorix.clientupdate.task.DownloadReceiver;
import com.solnorix.clientupdate.task.DownloadTask;
import com.solnorix.clientupdate.task.UpdateChecker;
import com.solnorix.device.manage.model.AppInfo;
import com.solnorix.downloader.DownloadController;
import com.solnorix.downloader.TaskControl;
import com.solnorix.downloader.model.DownloadInfo;
import com.solnorix.sdk.FileMd5;
import com.solnorix.sdk.SignatureUtils;
import com.solnorix.toast.ToastHolder;

public class UpdateManager {

    private UpdateChecker updater;
    Context context;
    DownloadReceiver receiver;
    /**
     * Guards the success handling in DownloadCallback.
     */
    final Object lock;
    DownloadTask updateTask;
    boolean downloading = false;
    /**
     * -1 means no download has been started yet.
     */
    long downloadId = -1;

    public UpdateManager(Context context) {
        this.context = context;
        lock = new Object();
        receiver = new DownloadReceiver();
        receiver.register(this.context);
        updater = new UpdateChecker(new UpdateCallback(this));
    }

    /**
     * Clears the flag when the recorded task exists with control NO or STOP, so a stopped download
     * does not block a new check. A missing task leaves the flag as it is.
     */
    private void refreshDownloadStatus() {
        DownloadInfo info = DownloadController.findTask(context, downloadId);
        if (info != null && (info.getControl().equals(TaskControl.NO) || info.getControl().equals(TaskControl.STOP))) {
            downloading = false;
        }
    }

    /**
     * Fills the check request with the installed APK's MD5, its signature hash, the app's version
     * and update key, and the device's SDK level and release.
     */
    private com.solnorix.clientupdate.model.AppInfo buildUpdateRequest(AppInfo info) {
        com.solnorix.clientupdate.model.AppInfo appInfo = new com.solnorix.clientupdate.model.AppInfo();
        int versionCode = info.versionCode;
        String versionName = info.versionName;
        String md5 = FileMd5.computeFileMd5(info.apkPath);
        String currentSignature = SignatureUtils.getSignatureHash(context, info.packageName);
        int buildVersionCode = Build.VERSION.SDK_INT;
        String buildVersionName = Build.VERSION.RELEASE;
        appInfo.setMd5(md5);
        appInfo.setBuildVersionCode(buildVersionCode);
        appInfo.setBuildVersionName(buildVersionName);
        appInfo.setVersionName(versionName);
        appInfo.setVersionCode(versionCode);
        appInfo.setAppKey(info.updateKey);
        appInfo.setKeyStore(currentSignature);
        appInfo.setPackageName(info.packageName);
        return appInfo;
    }

    public void startUpdate(AppInfo info) {
        com.solnorix.clientupdate.model.AppInfo appInfo = buildUpdateRequest(info);
        refreshDownloadStatus();
        if (!downloading) {
            updater.checkUpdate(appInfo);
        } else {
            ToastHolder.getToast().showResource(R.string.downloading);
        }
    }
}
