/*
 * Downloads the update apk for one UpdateInfo and reports the outcome to a DownloadResultCallback
 * on the main thread. The constructor stores the target path in the UpdateInfo. start then does
 * one of three things: it reports an already complete file, reuses a running silent download, or
 * registers with the DownloadReceiver and creates or resumes a DownloadController task. In the
 * last case it writes the task id back into the UpdateInfo. onDownloadComplete then handles the
 * broadcast for that id.
 */
package com.solnorix.clientupdate.task;

import android.content.Context;
import android.text.TextUtils;

import com.solnorix.clientupdate.StringRes;
import com.solnorix.clientupdate.UpdateConfigStore;
import com.solnorix.clientupdate.model.UpdateInfo;
import com.solnorix.downloader.DownloadController;
import com.solnorix.downloader.DownloadStatus;
import com.solnorix.downloader.TaskBuilder;
import com.solnorix.downloader.model.DownloadInfo;
import com.solnorix.downloader.util.NetworkUtils;
import com.solnorix.sdk.FileMd5;
import com.solnorix.sdk.MainThread;

import java.io.File;

public class DownloadTask implements DownloadCompleteListener {
    final UpdateInfo updateInfo;
    final DownloadResultCallback callback;
    private final Context context;
    private final String apkDirectory;
    private final DownloadReceiver receiver;
    /**
     * Id of the download this instance created or resumed; completion broadcasts with other ids
     * are ignored.
     */
    private long downloadId;

    public DownloadTask(Context context, UpdateInfo updateInfo, String apkDirectory,
                        DownloadReceiver receiver, DownloadResultCallback callback) {
        this.context = context;
        this.updateInfo = updateInfo;
        this.apkDirectory = apkDirectory;
        this.receiver = receiver;
        this.callback = callback;

        String filePath = buildApkPath();
        updateInfo.setApkFilePath(filePath);
    }

    private void postError(final String message) {
        MainThread.runOnMainThread(new ErrorNotifier(this, message));
    }

    private boolean isFileValid(String apkFilePath, String targetMd5, long targetPackageSize) {
        if (!TextUtils.isEmpty(apkFilePath)) {
            File file = new File(apkFilePath);
            if (file.exists() && file.length() == targetPackageSize) {
                // Size is compared first, so a file of the wrong size is never hashed. An empty
                // expected md5 accepts the file on size alone, and the hash comparison ignores
                // case.
                return TextUtils.isEmpty(targetMd5) || targetMd5.equalsIgnoreCase(FileMd5.computeFileMd5(apkFilePath));
            }
        }
        return false;
    }

    private long createDownloadTask(boolean silent) {
        long dId;
        TaskBuilder builder = new TaskBuilder();
        long downloadId = updateInfo.getDownloadId();
        String filePath = updateInfo.getApkFilePath();
        String appName = UpdateConfigStore.getAppName();
        String title = context.getString(StringRes.version_update_download_notification_title, appName == null ? "" : appName);

        // A silent download is neither forced to start nor shown with progress. isAutoDownload
        // returns false, so the auto condition passed here is 0.
        builder.setUrl(updateInfo.getUrl())
                .setName(title)
                .setMd5(updateInfo.getMd5())
                .setFilePath(filePath)
                .setWantedCondition(9)
                .setAutoCondition(updateInfo.isAutoDownload() ? NetworkUtils.TYPE_WIFI : 0)
                .setForceStart(!silent)
                .setShowProgress(!silent)
                .setIconResName(UpdateConfigStore.getAppIconName());

        // A stored id is resumed and kept only if resume succeeds, otherwise the result is -1.
        // Without a stored id, a new task is created.
        if (downloadId > -1) {
            dId = DownloadController.resume(context, downloadId, builder) ? downloadId : -1;
        } else {
            dId = DownloadController.create(context, builder);
        }

        return dId;
    }

    private String buildApkPath() {
        return new File(apkDirectory, "upgrade_package_" + updateInfo.getVersionCode() + ".apk")
                .getAbsolutePath();
    }

    private boolean isDownloadRunning() {
        boolean result = false;
        long downloadId = updateInfo.getDownloadId();

        if (downloadId >= 0) {
            DownloadInfo downloadInfo = DownloadController.findTask(context, downloadId);
            if (downloadInfo != null && downloadInfo.isRunning()) {
                result = true;
            }
        }
        return result;
    }

    private void postSuccess() {
        MainThread.runOnMainThread(new SuccessNotifier(this));
    }

    public long start(boolean silent) {
        long downloadId = -1;

        UpdateInfo updateInfo = this.updateInfo;
        String apkFilePath = updateInfo.getApkFilePath();
        String md5 = updateInfo.getMd5();
        long packageSize = updateInfo.getPackageSize();

        boolean fileValid = isFileValid(apkFilePath, md5, packageSize);
        if (fileValid) {
            postSuccess();
            // A valid file skips the download; the id returned is the one stored before, or -1 if
            // there was none.
            downloadId = updateInfo.getDownloadId();
        } else if (silent && isDownloadRunning()) {
            // For silent calls, a download that is already running is left alone and its id
            // returned.
            downloadId = updateInfo.getDownloadId();
        } else {
            // The listener is added before the task exists and is removed again below if creation
            // fails.
            receiver.addListener(this);

            long dId = createDownloadTask(silent);
            this.downloadId = dId;

            // Storing the result, including -1 on failure, makes the next start create a fresh
            // task instead of resuming.
            updateInfo.setDownloadId(dId);
            if (dId < 0) {
                unregister();
                postError("unable to create download task");
            } else {
                downloadId = dId;
            }
        }

        return downloadId;
    }

    public void unregister() {
        receiver.removeListener(this);
    }

    @Override
    public void onDownloadComplete(long downloadId) {
        if (downloadId == this.downloadId) {
            // Unregistering first stops later broadcasts from reaching this task. If the
            // controller has no record of the id, no callback is made.
            unregister();
            DownloadInfo downloadInfo = DownloadController.findTask(context, this.downloadId);
            if (downloadInfo != null) {
                // Success needs both the SUCCESS state and a non-empty file path; anything else
                // reports the controller's error message.
                if (downloadInfo.getState() == DownloadStatus.SUCCESS && !TextUtils.isEmpty(downloadInfo.getFilePath())) {
                    postSuccess();
                } else {
                    String message = downloadInfo.getErrorMsg();
                    postError(message);
                }
            }
        }
    }

}
