/*
 * Android Service that receives download commands as intents and forwards them to the DownloadPool
 * singleton. The static send methods are the client side: each packs a command number and a
 * ContentValues into an intent and calls startService. onStartCommand unpacks these and calls the
 * matching pool method. onCreate must run before the pool is first used, because it stores the
 * application context the pool reads, and it also cancels all of the app's notifications.
 */
package com.solnorix.downloader;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.solnorix.downloader.model.DownloadInfo;
import com.solnorix.sdk.Logger;

public class DownloadService extends Service {
  private static final String LOG_TAG = "Download-Service";

  private static final String EXTRA_COMMAND = "command";
  private static final String EXTRA_VALUES = "values";

  /**
   * Command numbers travel in the intent extras, so the senders and onStartCommand must agree on
   * them. 0 stands for no command.
   */
  private static final int CMD_START = 1;
  private static final int CMD_PAUSE = 3;
  private static final int CMD_STOP = 6;
  private static final int CMD_DELETE = 4;

  /**
   * Static, so it covers the whole process. It records whether a bind has succeeded, so sendStart
   * stops binding once one has.
   */
  private static boolean bound;

  private void cancelAllNotifications() {
    final NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    manager.cancelAll();
  }

  /**
   * Builds a fresh DownloadInfo from the values; the pool decides whether it becomes a new worker
   * or an update to a live one.
   */
  private void startTask(ContentValues values) {
    Logger.logDebug(LOG_TAG, "start " + values.toString());
    DownloadInfo downloadInfo = new DownloadInfo();
    downloadInfo.readFromValues(values);
    DownloadPool.getInstance().startTask(downloadInfo);
  }

  public static void sendStart(Context context, ContentValues values) {
    Intent intent = new Intent(context, DownloadService.class);
    intent.putExtra(DownloadService.EXTRA_COMMAND, CMD_START);
    intent.putExtra(DownloadService.EXTRA_VALUES, values);
    context.startService(intent);
    // The extra bind with BIND_AUTO_CREATE keeps the service bound while the connection lives,
    // beyond the start request alone. Only start binds, once a process, from the application
    // context, so no caller's context is held.
    if (!bound) {
      bound = context.getApplicationContext().bindService(new Intent(context, DownloadService.class), new DownloadServiceConnection(), BIND_AUTO_CREATE);
    }
  }

  private static final int CMD_UPDATE = 2;

  private void updateTask(ContentValues values) {
    Logger.logDebug(LOG_TAG, "update " + values.toString());
    DownloadPool.getInstance().updateTask(values);
  }

  /**
   * Pause, stop and delete carry only the id, and the pool either looks up the live task or
   * updates the record by that id.
   */
  public static void sendPause(Context context, ContentValues values) {
    Intent intent = new Intent(context, DownloadService.class);
    intent.putExtra(DownloadService.EXTRA_COMMAND, CMD_PAUSE);
    intent.putExtra(DownloadService.EXTRA_VALUES, values);
    context.startService(intent);
  }

  private void pauseTask(ContentValues values) {
    Logger.logDebug(LOG_TAG, "pause " + values.toString());
    DownloadPool.getInstance().pauseTask(values);
  }

  public static void sendStop(Context context, ContentValues values) {
    Intent intent = new Intent(context, DownloadService.class);
    intent.putExtra(DownloadService.EXTRA_COMMAND, CMD_STOP);
    intent.putExtra(DownloadService.EXTRA_VALUES, values);
    context.startService(intent);
  }

  private void stopTask(ContentValues values) {
    Logger.logDebug(LOG_TAG, "stop " + values.toString());
    DownloadPool.getInstance().stopTask(values);
  }

  public static void sendDelete(Context context, ContentValues values) {
    Intent intent = new Intent(context, DownloadService.class);
    intent.putExtra(DownloadService.EXTRA_COMMAND, CMD_DELETE);
    intent.putExtra(DownloadService.EXTRA_VALUES, values);
    context.startService(intent);
  }

  private void deleteTask(ContentValues values) {
    Logger.logDebug(LOG_TAG, "delete " + values.toString());
    DownloadPool.getInstance().deleteTask(values);
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Each bind gets a new ServiceBinder holding this service. The DownloadServiceConnection used
    // by sendStart ignores the binder and only logs.
    return new ServiceBinder(this);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    Logger.logDebug(LOG_TAG, "onCreate");
    // Set before any command is handled, because DownloadPool's constructor reads this context.
    AppContextHolder.setContext(getApplicationContext());
    cancelAllNotifications();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Logger.logDebug(LOG_TAG, "onStartCommand intent = " + intent);
    super.onStartCommand(intent, flags, startId);
    // With START_STICKY the system may restart the service with a null intent. The null checks
    // turn that case, an intent without values, or an unknown command into a no-op.
    Bundle bundle = (intent == null) ? null : intent.getExtras();
    int command = 0;
    if (bundle != null) {
      command = bundle.getInt(EXTRA_COMMAND, 0);
    }
    ContentValues values = null;
    if (bundle != null) {
      values = bundle.getParcelable(EXTRA_VALUES);
    }
    if (values != null) {
      switch (command) {
        case CMD_START:
          startTask(values);
          break;
        case CMD_UPDATE:
          updateTask(values);
          break;
        case CMD_PAUSE:
          pauseTask(values);
          break;
        case CMD_DELETE:
          deleteTask(values);
          break;
        case CMD_STOP:
          stopTask(values);
          break;
      }
    }
    return START_STICKY;
  }

  @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
  @Override
  public void onTaskRemoved(Intent rootIntent) {
    super.onTaskRemoved(rootIntent);
    Logger.logDebug(LOG_TAG, "onTaskRemoved");
    // Clears every notification once the app's task is removed, even if downloads are still
    // registered in the pool.
    cancelAllNotifications();
  }
}
