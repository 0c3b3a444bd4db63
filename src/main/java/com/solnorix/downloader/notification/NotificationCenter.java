/*
 * Turns DownloadInfo state into system notifications and handles the pause, resume and stop
 * buttons on them. Callers post a task through the public updateNotification, which queues at most
 * one message per download on a shared handler thread. handleMessage then runs the private
 * updateNotification: it may show a failure toast, cancels the notification when the task is
 * finished or stopped, and otherwise builds it in a fixed order (builder, title and icon,
 * progress, text, actions). The hash of the download id is used as notification id, handler
 * message code and PendingIntent request code, so cancelNotification can clear both the visible
 * notification and any queued update.
 */
package com.solnorix.downloader.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.solnorix.async.SingletonHandlerThread;
import com.solnorix.downloader.DownloadStatus;
import com.solnorix.downloader.StringResources;
import com.solnorix.downloader.TaskControl;
import com.solnorix.downloader.model.DownloadInfo;
import com.solnorix.downloader.util.MimeTypeUtils;
import com.solnorix.sdk.Logger;
import com.solnorix.sdk.MainThread;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 用于更新通知栏的显示
 */
public class NotificationCenter implements Handler.Callback {
    /**
     * Read directly by FailureToastTask to build its toast text.
     */
    final Context context;
    /**
     * Delivers update messages to handleMessage on the SingletonHandlerThread looper; each
     * message's what code is the id hash of its download.
     */
    private final Handler handler;
    /**
     * Large icons keyed by download id; filled by loadIcon and emptied per id by
     * cancelNotification.
     */
    private final Map<Long, Bitmap> bitmapCache;
    private final NotificationManager notificationManager;
    /**
     * Random per instance and put into every stop and switch intent; the receiver registered with
     * it ignores broadcasts carrying any other token.
     */
    private final String operationToken = UUID.randomUUID().toString();

    public NotificationCenter(Context context) {
        this.context = context;
        this.handler = new Handler(SingletonHandlerThread.getInstance().getLooper(), this);
        this.bitmapCache = new HashMap<>();
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Registration happens at construction, so each instance adds its own receiver bound to
        // its own token.
        init();
    }

    /**
     * Chooses the label shown for a finished download: the install prompt only for the APK type
     * that MimeTypeUtils maps from ".apk", the other label for every other type.
     */
    private String getOpenActionLabel(String mimeType) {
        String openLabel;
        if ("application/vnd.android.package-archive".equals(mimeType)) {
            openLabel = context.getString(StringResources.download_success_operation_click_to_install);
        } else {
            openLabel = context.getString(StringResources.download_success_operation_no);
        }
        return openLabel;
    }

    private void init() {
        registerActionReceiver();
    }

    /**
     * Hashes the decimal string of the id, so id 7 becomes "7".hashCode() = 55; the same int
     * serves as notification id, handler what code and PendingIntent request code.
     */
    private int createBuilderIdHash(long id) {
        return String.valueOf(id).hashCode();
    }

    private void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("stop");
        filter.addAction("switch");
        // Only the stop and switch actions reach this receiver; the dummy action used as a default
        // click target is not in the filter.
        context.registerReceiver(new NotificationOperationReceiver(operationToken), filter);
    }

    /**
     * Called on every update, so the toast appears each time a progress-showing task is processed
     * while its error has a non-empty message.
     */
    private void showFailureToast(DownloadInfo task) {
        if (task.isShowProgress()) {
            String errorMsg = task.getError().message;
            if (!TextUtils.isEmpty(errorMsg)) {
                MainThread.runOnMainThread(new FailureToastTask(this, errorMsg));
            }
        }
    }

    /**
     * Success clears the bar with (0, 0, false); otherwise a known length gives a percent bar,
     * e.g. 500 of 2000 bytes gives 25 and content info "25%". A length of 0 or less sets no bar.
     */
    private void setProgress(DownloadInfo task, NotificationCompat.Builder builder) {
        long length = task.getLength();
        long progress = task.getProgress();

        if (task.getState() == DownloadStatus.SUCCESS) {
            builder.setProgress(0, 0, false);
        } else if (length > 0) {
            builder.setProgress(100, (int) (progress * 100f / length), false);
            builder.setContentInfo((int) (progress * 100f / length) + "%");
        }
    }

    /**
     * Click target while a download runs unpaused; its action matches neither stop nor switch, so
     * tapping the notification body triggers no download operation.
     */
    private PendingIntent createDummyPendingIntent() {
        Intent operationIntent = new Intent();
        operationIntent.setAction("com.solnorix.downloader.notification.action.dummy");
        operationIntent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, 0, operationIntent, 0);
    }

    /**
     * The receiver treats switch as a toggle: it pauses a running task and resumes any other.
     */
    private PendingIntent createSwitchPendingIntent(long id) {
        Intent operationIntent = new Intent("switch");
        operationIntent.putExtra("id", id);
        operationIntent.putExtra("token", operationToken);
        operationIntent.setPackage(context.getPackageName());
        // The request code is the download's own, so each download keeps its own PendingIntent per
        // action and FLAG_UPDATE_CURRENT only refreshes that download's extras.
        return PendingIntent.getBroadcast(context, createBuilderIdHash(id), operationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 设置通知栏的副标题，如果无法获取当前下载任务的文件大小，就会显示一个空的状态栏.
     */
    private void setContentText(DownloadInfo task, NotificationCompat.Builder builder) {
        long length = task.getLength();
        String desc = task.getDescription();

        // The task's own description wins; without one the size is shown, e.g. 1536 bytes as "1.50
        // KB", and an unknown length leaves the text empty.
        if (TextUtils.isEmpty(desc)) {
            if (length > 0) {
                desc = formatSize(length);
            } else {

                desc = null;
            }
        }
        builder.setContentText(desc);

        // Runs after setProgress, so for a paused task this prompt replaces the percent in content
        // info.
        if (task.getControl() == TaskControl.PAUSE) {
            builder.setContentInfo(context.getString(StringResources.download_click_to_continue));
        }
    }

    /**
     * 清理操作已经完成的通知对象，如果操作未完成就返回false
     */
    private boolean cancelIfFinished(DownloadInfo task) {
        boolean finished = true;

        long id = task.getId();
        // A task that hides progress gets no notification unless it succeeded; a hidden successful
        // task falls through to the next test and is still shown if it is not stopped.
        if (!task.isShowProgress() && task.getState() != DownloadStatus.SUCCESS) {
            cancelNotification(id);
        }
        // 一下两个条件的控制，是为了确保在常规操作下，被取消的任务的通知，不会被继续弹出
        else if (task.getPendingControl().value >= TaskControl.STOP.value
                || task.getControl().value >= TaskControl.STOP.value
                || task.getState() == DownloadStatus.FAILED){
            cancelNotification(id);
        } else {
            // Only this branch lets updateNotification go on to build and post a notification.
            finished = false;
        }

        return finished;
    }

    /**
     * Uses the same request code as the switch intent for this id; the different action keeps them
     * as separate PendingIntents.
     */
    private PendingIntent createStopPendingIntent(long id) {
        Intent operationIntent = new Intent("stop");
        operationIntent.putExtra("id", id);
        operationIntent.putExtra("token", operationToken);
        operationIntent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, createBuilderIdHash(id), operationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private NotificationCompat.Builder createBuilder(DownloadInfo task) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        // Stamped on the first update only, so the notification's time stays fixed while progress
        // changes.
        if (task.timestamp == 0) {
            task.timestamp = System.currentTimeMillis();
        }

        builder.setWhen(task.timestamp);
        // A finished notification disappears on tap; a running one is ongoing, so it cannot be
        // swiped away.
        builder.setAutoCancel(task.getState() == DownloadStatus.SUCCESS);

        builder.setOngoing(task.isRunning());
        // Text and info start empty so the later setters alone decide them.
        builder.setContentText(null);
        builder.setContentInfo(null);

        return builder;
    }

    private void setActions(DownloadInfo task, NotificationCompat.Builder builder) {
        long contentLength = task.getLength();
        long progress = task.getProgress();
        long id = task.getId();

        // Buttons and the big-text style are added only from API 16 and only for unfinished tasks;
        // below that, the content intent is the only control.
        if (Build.VERSION.SDK_INT >= 16) {
            if (task.getState() != DownloadStatus.SUCCESS) {
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();

                if (contentLength > 0) {
                    bigTextStyle.bigText((int) (progress * 100f / contentLength) + "%");
                }

                builder.setStyle(bigTextStyle);

                // The first button flips between play with the continue label and pause with the
                // pause label; both send the same switch intent, and the receiver decides by
                // whether the task is running.
                boolean isPaused = (task.getControl() == TaskControl.PAUSE);
                builder.addAction(isPaused
                                ? android.R.drawable.ic_media_play
                                : android.R.drawable.ic_media_pause,
                        isPaused ? context.getString(StringResources.download_operation_continue) : context
                                .getString(StringResources.download_operation_pause),
                        createSwitchPendingIntent(id));
                builder.addAction(android.R.drawable.ic_menu_close_clear_cancel,
                        context.getString(StringResources.download_operation_stop),
                        createStopPendingIntent(id));
            }
        }

        // A finished download opens with ACTION_VIEW on its file, and the label set here replaces
        // any content info from earlier steps.
        if (task.getState() == DownloadStatus.SUCCESS) {
            Intent clickIntent = new Intent(Intent.ACTION_VIEW);
            File filePath = new File(task.getFilePath());
            String mimeType = MimeTypeUtils.getMimeType(filePath);
            builder.setContentInfo(getOpenActionLabel(mimeType));
            // getMimeType gives */* for an unknown extension; only an empty type leaves the click
            // intent unset.
            if (!TextUtils.isEmpty(mimeType)) {
                clickIntent.setDataAndType(Uri.fromFile(filePath),
                        MimeTypeUtils.getMimeType(filePath));
                clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                builder.setContentIntent(PendingIntent.getActivity(context, 0, clickIntent, 0));
            }
        } else if (task.getControl() == TaskControl.PAUSE) {
            // Tapping the body of a paused task sends the same switch broadcast as the button, so
            // the task resumes.
            builder.setContentIntent(createSwitchPendingIntent(id));
        } else {
            builder.setContentIntent(createDummyPendingIntent());
        }
    }

    private void setTitleAndIcon(DownloadInfo task, NotificationCompat.Builder builder) {
        // Pause decides the title unless the state is EXCEPTION, which also gets the pause title
        // but puts the error message in the ticker.
        if (task.getControl() == TaskControl.PAUSE && task.getState() != DownloadStatus.EXCEPTION) {
            String title = context.getString(StringResources.download_pause_titile_format,
                    task.getName());
            builder.setContentTitle(title);
            builder.setTicker(title);
        } else {
            switch (task.getState()) {
                case EXCEPTION:
                    builder.setContentTitle(context.getString(
                            StringResources.download_pause_titile_format, task.getName()));
                    builder.setTicker(task.getError().message);
                    break;
                case SUCCESS:
                    String title = context.getString(StringResources.download_success_titile_format,
                            task.getName());
                    builder.setContentTitle(title);
                    builder.setTicker(title);
                    break;
                case FAILED:
                    builder.setContentTitle(context.getString(StringResources.download_fail_prompt_format,
                            task.getName()));
                    builder.setTicker(task.getError().message);
                    break;
                default:
                    String runningTitle = context
                            .getString(StringResources.download_running_titile_format,
                                    task.getName());
                    builder.setContentTitle(runningTitle);
                    builder.setTicker(runningTitle);
                    break;
            }
        }

        // The download icon is used only while running; paused, failed and finished tasks all get
        // the done icon.
        builder.setSmallIcon(task.isRunning()
                ? android.R.drawable.stat_sys_download
                : android.R.drawable.stat_sys_download_done);
        builder.setLargeIcon(loadIcon(task));
    }

    /**
     * Looks up the icon named by the task among the app's drawables and caches it by id; a cached
     * bitmap is reused until it is recycled. Only BitmapDrawable results are cached, and a missing
     * name or resource gives no large icon.
     */
    private Bitmap loadIcon(DownloadInfo task) {
        Bitmap bitmap = bitmapCache.get(task.getId());

        if (bitmap == null || bitmap.isRecycled()) {
            String packageName = context.getPackageName();
            String iconName = task.getIconResName();

            int resId = 0;
            if (!TextUtils.isEmpty(iconName)) {
                resId = context.getResources().getIdentifier(iconName, "drawable", packageName);
            }

            if (resId != 0) {
                Drawable icon = context.getResources().getDrawable(resId);

                if (icon instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) icon).getBitmap();
                    bitmapCache.put(task.getId(), bitmap);
                }
            } else {
                bitmap = null;
            }
        }

        return bitmap;
    }

    /**
     * Binary units with two decimals: 512 gives "512 B", 1536 gives "1.50 KB", 3145728 gives "3.00
     * MB"; String.format uses the default locale, so the decimal mark can vary.
     */
    private String formatSize(long size) {
        final long MB = 1024 * 1024;
        final long KB = 1024;
        String result = "";

        if (size >= MB) {
            result = String.format("%.2f MB", 1f * size / KB / KB);
        } else if (size >= KB) {
            result = String.format("%.2f KB", 1f * size / KB);
        } else {
            result = String.format("%d B", size);
        }

        return result;
    }

    private void updateNotification(DownloadInfo task) {
        Logger.logDebug("NotificationCenter", "[updateNotification] " + task.getId());

        // The toast check runs before the cancel check, so a failed task can still toast even
        // though its notification is removed right after.
        showFailureToast(task);
        if (!cancelIfFinished(task)) {
            NotificationCompat.Builder builder = createBuilder(task);

            // Order matters: setContentText may replace the percent set by setProgress, and
            // setActions replaces content info again for finished downloads.
            setTitleAndIcon(task, builder);
            setProgress(task, builder);
            setContentText(task, builder);
            setActions(task, builder);

            Notification notification = builder.build();
            notificationManager.notify(createBuilderIdHash(task.getId()), notification);
        }
    }

    /**
     * Clears the cached icon, the visible notification and any queued update for the id, so an
     * update queued just before a stop does not bring the notification back.
     */
    public synchronized void cancelNotification(long id) {
        Logger.logDebug("NotificationCenter", "[cancelNotification] " + id);

        bitmapCache.remove(id);

        int hash = createBuilderIdHash(id);
        notificationManager.cancel(hash);

        if (handler.hasMessages(hash)) {
            handler.removeMessages(hash);
        }
    }

    /**
     * @param updateImmediately true if you need update notification immediately.
     */
    public void updateNotification(DownloadInfo task, boolean updateImmediately) {
        int id = createBuilderIdHash(task.getId());

        // One pending message per id: while an update is queued, later calls are dropped and the
        // queued message keeps the DownloadInfo it was first given.
        if (!handler.hasMessages(id)) {
            Message message = handler.obtainMessage();
            message.what = id;
            message.obj = task;
            // Immediate still means a 50 ms delay; a normal call waits 500 ms, and calls inside
            // that window collapse into one update.
            handler.sendMessageDelayed(message, updateImmediately ? 50 : 500);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only DownloadInfo payloads are handled; returning true marks every message as consumed.
        if (msg.obj instanceof DownloadInfo) {
            DownloadInfo task = (DownloadInfo) msg.obj;
            updateNotification(task);
        }

        return true;
    }
}
