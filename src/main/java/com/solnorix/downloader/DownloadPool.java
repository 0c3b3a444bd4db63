/*
 * Runs download tasks in-process. One lazily created instance maps each task id to its
 * DownloadWorker, submits workers to a cached thread pool and, as their TaskHandler, receives
 * their progress, retry and success callbacks. Start, update, pause, stop and delete commands
 * arrive from DownloadService. For a running task, pause, stop and delete only set its pending
 * control; for an idle task they write the control straight to the record provider. When a worker
 * breaks without a further retry, onRetry uses that pending control to tell a user request apart
 * from a failure. Every method that touches the task map is synchronized on the instance.
 */
package com.solnorix.downloader;

import android.content.ContentValues;
import android.content.Context;

import com.solnorix.downloader.model.DownloadInfo;
import com.solnorix.downloader.model.DownloadWorker;
import com.solnorix.downloader.model.TaskHandler;
import com.solnorix.downloader.network.NoNetworkRetryHandler;
import com.solnorix.downloader.network.RetryDelay;
import com.solnorix.downloader.network.RetryHelper;
import com.solnorix.downloader.network.WifiAutoDownloader;
import com.solnorix.downloader.notification.NotificationCenter;
import com.solnorix.downloader.notification.NotificationIntents;
import com.solnorix.downloader.report.DownloadReporter;
import com.solnorix.downloader.util.ContentResolverOperator;
import com.solnorix.sdk.Logger;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadPool implements TaskHandler {
  /**
   * volatile, so the double-checked locking in getInstance publishes only a fully constructed
   * pool.
   */
  private static volatile DownloadPool instance = null;
  private final Context context;
  private final NotificationCenter notifier;
  /**
   * Holds only tasks with a live worker. startTask adds entries and removeDownload removes them,
   * and pause, stop and delete branch on whether an id is present.
   */
  private final Map<Long, DownloadWorker> tasks;
  private final ExecutorService executor;
  private final NoNetworkRetryHandler noNetworkRetryHandler;
  private final WifiAutoDownloader wifiAutoDownloader;
  private final RetryHelper retryHelper;

  /**
   * Reads the context from AppContextHolder, so that holder must be set first, as
   * DownloadService.onCreate does. It also starts wifiAutoDownloader and reports pending tasks,
   * both once, on the first getInstance call.
   */
  private DownloadPool() {
    this.context = AppContextHolder.getContext();
    this.notifier = new NotificationCenter(this.context);
    this.executor = Executors.newCachedThreadPool();
    this.tasks = new Hashtable<>();
    this.noNetworkRetryHandler = new NoNetworkRetryHandler(this.context);
    this.wifiAutoDownloader = new WifiAutoDownloader(this.context);
    this.wifiAutoDownloader.start();
    this.retryHelper = new RetryHelper();
    DownloadReporter.reportPendingTasks();
  }

  public static DownloadPool getInstance() {
    if (instance == null) {
      synchronized (DownloadPool.class) {
        if (instance == null) {
          instance = new DownloadPool();
        }
      }
    }

    return instance;
  }

  /**
   * Clears the error, throwable and message, so a started or retried task does not carry the error
   * from its previous run.
   */
  private void resetTask(DownloadInfo downloadInfo) {
    downloadInfo.setError(DownloadError.NO);
    downloadInfo.setThrowable(null);
    downloadInfo.setErrorMsg(null);
  }

  /**
   * Asks retryHelper for a delay. Only when one is given is the retry reported, the error cleared,
   * the retry count raised and the state set to WAIT_FOR_RETRY. A null result leaves the task
   * unchanged and tells onRetry to end the run.
   */
  private RetryDelay handleRetry(DownloadInfo downloadInfo) {
    RetryDelay retryDelay = this.retryHelper.nextRetryDelay(downloadInfo);
    if (retryDelay != null) {
      DownloadReporter.reportRetry(downloadInfo);
      this.resetTask(downloadInfo);
      downloadInfo.incrementRetryCount();
      downloadInfo.setState(DownloadStatus.WAIT_FOR_RETRY);
    }

    Logger.logDebug(
        "DownloadPool",
        "[handleRetry] retry = "
            + (retryDelay != null)
            + ", retryCount = "
            + downloadInfo.getRetryCount());
    return retryDelay;
  }

  /**
   * Called once a run ends. It adds the time since startTime to the cost total, detaches this pool
   * as callback and forgets the retry record before dropping the worker, so a later startTask for
   * the same id builds a new worker.
   */
  private synchronized void removeDownload(DownloadInfo downloadInfo) {
    Logger.logDebug("DownloadPool", "[removeDownload] download task, id = " + downloadInfo.getId());
    downloadInfo.addCostTime(System.currentTimeMillis() - downloadInfo.startTime);
    downloadInfo.setRunning(false);
    downloadInfo.setCallback(null);
    this.retryHelper.removeRecord(downloadInfo);
    this.tasks.remove(downloadInfo.getId());
  }

  public synchronized void updateTask(ContentValues values) {
    // values must carry "id", because getAsLong returns a boxed value and a missing key fails on
    // unboxing.
    long id = values.getAsLong("id");
    // Only a live worker is changed. For an idle id this does nothing, and nothing is written to
    // the record provider.
    DownloadWorker worker = this.tasks.get(id);
    if (worker != null) {
      DownloadInfo downloadInfo = worker.getTask();
      Logger.logDebug("DownloadPool", "[update] download task, id = " + id);
      if (values.containsKey("force_start")) {
        downloadInfo.setForceStart(values.getAsBoolean("force_start"));
      }

      if (values.containsKey("control")) {
        // A control update sets control and pendingControl together, so a later break is judged
        // against the new request.
        downloadInfo.setControl(TaskControl.fromValue(values.getAsInteger("control")));
        downloadInfo.setPendingControl(downloadInfo.getControl());
      }

      if (values.containsKey("show_progress")) {
        downloadInfo.setShowProgress(values.getAsBoolean("show_progress"));
      }

      if (values.containsKey("auto_condition")) {
        downloadInfo.setAutoCondition(values.getAsInteger("auto_condition"));
      }
    }
  }

  /**
   * A new worker is built only when none is live for the id. Otherwise the incoming fields are
   * applied to the existing task through updateTask, and no second worker is submitted.
   */
  public synchronized void startTask(DownloadInfo downloadInfo) {
    this.noNetworkRetryHandler.removeDownload(downloadInfo.getId());
    DownloadWorker worker = this.tasks.get(downloadInfo.getId());
    // A start always asks for RUN, whether the task is new or already live.
    downloadInfo.setControl(TaskControl.RUN);
    downloadInfo.setPendingControl(TaskControl.RUN);
    if (worker == null) {
      downloadInfo.setState(DownloadStatus.CREATE);
      downloadInfo.incrementCreateCount();
      DownloadReporter.reportCreate(downloadInfo);
      downloadInfo.setRunning(true);
      this.resetTask(downloadInfo);
      downloadInfo.setCallback(this);
      // The notification is refreshed before the worker exists, while the state is still CREATE.
      this.postPaused(downloadInfo);
      worker = new DownloadWorker(this.context, downloadInfo);
      downloadInfo.setState(DownloadStatus.PENDING);
      // The worker may begin before tasks.put runs, but onRetry and onSuccess, which remove tasks,
      // are synchronized on this pool. They therefore wait until this method has added the entry.
      this.executor.execute(worker);
      this.tasks.put(downloadInfo.getId(), worker);
      Logger.logDebug("DownloadPool", "[start] download task, id = " + downloadInfo.getId());
    } else {
      this.updateTask(downloadInfo.toContentValues(null));
    }
  }

  public synchronized boolean containsTask(long id) {
    return this.tasks.containsKey(id);
  }

  /**
   * For an idle task the PAUSE goes to the record; for a live task only pendingControl changes,
   * and a repeated pause is ignored.
   */
  public synchronized void pauseTask(ContentValues values) {
    long id = values.getAsLong("id");
    this.noNetworkRetryHandler.removeDownload(id);
    DownloadWorker downloadWorker = this.tasks.get(id);
    DownloadInfo downloadInfo = downloadWorker == null ? null : downloadWorker.getTask();
    if (downloadInfo == null) {
      Logger.logDebug("DownloadPool", "[pause] not running download task, id = " + id);
      // The incoming values, id included, are reused as the update row, so the id column is
      // written back with its own value.
      values.put("control", TaskControl.PAUSE.value);
      values.put("running", false);
      // "control <" relies on TaskControl's order. For example, a row at RUN (1) becomes PAUSE
      // (2), while a row at STOP (3) or DELETE (4) is left alone.
      ContentResolverOperator.update(
          this.context.getContentResolver(),
          DownloadContract.RECORD_URI,
          values,
          "id=? AND control <? ",
          new String[] {String.valueOf(id), String.valueOf(TaskControl.PAUSE.value)});
    } else if (downloadInfo.getPendingControl() != TaskControl.PAUSE) {
      Logger.logDebug("DownloadPool", "[pause] running download task, id = " + id);
      downloadInfo.setPendingControl(TaskControl.PAUSE);
    }
  }

  /**
   * Refreshes the task's notification; startTask calls it while the task is still in CREATE.
   */
  public void postPaused(DownloadInfo downloadInfo) {
    this.notifier.updateNotification(downloadInfo, true);
  }

  /**
   * Same shape as pauseTask but with STOP, and it cancels the task's notification first. The
   * filter lets a stop override RUN or PAUSE, but not DELETE.
   */
  public synchronized void stopTask(ContentValues values) {
    long id = values.getAsLong("id");
    this.noNetworkRetryHandler.removeDownload(id);
    this.notifier.cancelNotification(id);
    DownloadWorker downloadWorker = this.tasks.get(id);
    DownloadInfo downloadInfo = downloadWorker == null ? null : downloadWorker.getTask();
    if (downloadInfo == null) {
      Logger.logDebug("DownloadPool", "[stop] not running download task, id = " + id);
      values.put("control", TaskControl.STOP.value);
      values.put("running", false);
      ContentResolverOperator.update(
          this.context.getContentResolver(),
          DownloadContract.RECORD_URI,
          values,
          "id=? AND control <? ",
          new String[] {String.valueOf(id), String.valueOf(TaskControl.STOP.value)});
    } else if (downloadInfo.getPendingControl() != TaskControl.STOP) {
      Logger.logDebug("DownloadPool", "[stop] running download task, id = " + id);
      downloadInfo.setPendingControl(TaskControl.STOP);
    }
  }

  @Override
  public void onPrepare(DownloadInfo downloadInfo) {
    this.notifier.updateNotification(downloadInfo, true);
  }

  /**
   * Same shape again with DELETE, the highest control, so the row update applies to any row not
   * already deleted.
   */
  public synchronized void deleteTask(ContentValues values) {
    long id = values.getAsLong("id");
    this.noNetworkRetryHandler.removeDownload(id);
    this.notifier.cancelNotification(id);
    DownloadWorker downloadWorker = this.tasks.get(id);
    DownloadInfo downloadInfo = downloadWorker == null ? null : downloadWorker.getTask();
    if (downloadInfo == null) {
      Logger.logDebug("DownloadPool", "[delete] not running download task, id = " + id);
      values.put("control", TaskControl.DELETE.value);
      values.put("running", false);
      ContentResolverOperator.update(
          this.context.getContentResolver(),
          DownloadContract.RECORD_URI,
          values,
          "id=? AND control <? ",
          new String[] {String.valueOf(id), String.valueOf(TaskControl.DELETE.value)});
    } else if (downloadInfo.getPendingControl() != TaskControl.DELETE) {
      Logger.logDebug("DownloadPool", "[delete] running download task, id = " + id);
      downloadInfo.setPendingControl(TaskControl.DELETE);
    }
  }

  @Override
  public void onResume(DownloadInfo downloadInfo) {
    this.notifier.updateNotification(downloadInfo, true);
  }

  /**
   * Progress refreshes the notification with false as the second argument, where state changes
   * pass true, and also broadcasts the change.
   */
  @Override
  public void onProgress(DownloadInfo downloadInfo) {
    this.notifier.updateNotification(downloadInfo, false);
    NotificationIntents.sendProgressChanged(this.context, downloadInfo);
  }

  /**
   * Called when a worker's run breaks. A non-null delay means another attempt follows and the task
   * stays registered. A null result ends the run, and the task is classified, removed and
   * reported.
   */
  @Override
  public synchronized RetryDelay onRetry(DownloadInfo downloadInfo) {
    RetryDelay retryDelay = this.handleRetry(downloadInfo);
    if (retryDelay != null) {
      return retryDelay;
    } else {
      // Every break without a retry is queued with noNetworkRetryHandler before its cause is
      // examined.
      this.noNetworkRetryHandler.addPendingDownload(downloadInfo);
      TaskControl oldControl = downloadInfo.getPendingControl();
      // Broken without a pause, stop or delete request means the task went wrong
      boolean hasError = oldControl.value < TaskControl.PAUSE.value;
      boolean showResult = hasError;
      long id = downloadInfo.getId();
      if (hasError) {
        DownloadReporter.reportError(downloadInfo);
        // An EXCEPTION state turns the failure into a pause, counted as an exception, and
        // suppresses the completion broadcast. Any other state becomes FAILED and is broadcast.
        if (downloadInfo.getState() == DownloadStatus.EXCEPTION) {
          downloadInfo.setPendingControl(TaskControl.PAUSE);
          downloadInfo.setControl(TaskControl.PAUSE);
          downloadInfo.incrementExceptionCount();
          Logger.logDebug(
              "DownloadPool",
              "[onDownloadBroken] running download task pause by exception, id = " + id);
          showResult = false;
        } else {
          downloadInfo.setState(DownloadStatus.FAILED);
          downloadInfo.incrementFailCount();
          Logger.logDebug("DownloadPool", "[onDownloadBroken] running download task failed, id = " + id);
        }
      } else {
        // Here oldControl is PAUSE, STOP or DELETE. Only PAUSE and STOP are counted, and the
        // requested control becomes the applied one.
        if (oldControl == TaskControl.PAUSE) {
          downloadInfo.incrementPauseCount();
        } else if (oldControl == TaskControl.STOP) {
          downloadInfo.incrementStopCount();
        }

        downloadInfo.setControl(downloadInfo.getPendingControl());
        Logger.logDebug("DownloadPool",
            "[onDownloadBroken] running download task "
                + downloadInfo.getControl().name()
                + ", id = "
                + id);
      }

      if (showResult) {
        NotificationIntents.sendDownloadComplete(this.context, downloadInfo);
      }

      // The task leaves the map before the final notification and report, so containsTask already
      // returns false by then.
      this.removeDownload(downloadInfo);
      this.notifier.updateNotification(downloadInfo, true);
      DownloadReporter.reportPaused(downloadInfo);
      return null;
    }
  }

  /**
   * Counts a success only for tasks whose source is WEB. The finished file is made readable by all
   * users (ownerOnly false) before the task is removed and its completion is broadcast and
   * reported.
   */
  @Override
  public synchronized void onSuccess(DownloadInfo downloadInfo) {
    Logger.logDebug("DownloadPool",
        "[onDownloadSuccess] download task, id = " + downloadInfo.getId());
    if (downloadInfo.getFileFrom() == SourceType.WEB) {
      downloadInfo.incrementSuccessCount();
    }

    (new File(downloadInfo.getFilePath())).setReadable(true, false);
    this.removeDownload(downloadInfo);
    this.notifier.updateNotification(downloadInfo, true);
    NotificationIntents.sendDownloadComplete(this.context, downloadInfo);
    DownloadReporter.reportVerifySuccess(downloadInfo);
    DownloadReporter.reportRunning(downloadInfo);
  }
}
