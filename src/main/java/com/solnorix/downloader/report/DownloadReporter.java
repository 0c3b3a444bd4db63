/*
 * Turns download task records into analytics events and crash-style reports. Event paths build a
 * string map and hand it to sendEvent. sendEvent cleans ids, keys and values and labels each event
 * with the app version name and force or auto mode before passing it to Tracker. The mismatch and
 * error paths take a RuntimeException or the task's own throwable and give it synthetic stack
 * frames. These frames carry URLs, digests, lengths and task state, and the throwable goes to
 * CrashReportHelper. reportRunning, reportPaused and reportPendingTasks send only when
 * info.markReported() returns true. reportPendingTasks scans stored records whose reported column
 * is 0 and sends them as interrupted tasks.
 */
package com.solnorix.downloader.report;

import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;

import com.solnorix.analytics.Tracker;
import com.solnorix.crash.CrashReportHelper;
import com.solnorix.downloader.AppContextHolder;
import com.solnorix.downloader.DownloadContract;
import com.solnorix.downloader.DownloadError;
import com.solnorix.downloader.DownloadStatus;
import com.solnorix.downloader.DownloadStep;
import com.solnorix.downloader.TaskControl;
import com.solnorix.downloader.model.DownloadInfo;
import com.solnorix.utils.PackageInfoUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DownloadReporter {
    /**
     * Each readable, non-running record is reported with isInterrupted true, so its event id
     * starts with "killed_". Any failure is printed and swallowed, and the cursor is closed in
     * finally on every path.
     */
    public static void reportPendingTasks() {
        ContentResolver resolver = AppContextHolder.getContext().getContentResolver();
        Cursor cursor = null;
        try {
            String where = "reported=?";
            String[] whereArgs = new String[]{
                    String.valueOf(0),
            };
            cursor = resolver.query(DownloadContract.RECORD_URI, null, where, whereArgs, null);
            // A null cursor means nothing to scan, and the finally block handles the null.
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                DownloadInfo info = new DownloadInfo();
                if (info.readFromCursor(cursor)) {
                    // Short-circuiting means markReported is called only for tasks that are not
                    // running.
                    if (!info.isRunning() && info.markReported()) {
                        reportTask(false, info, true);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Sends "create" with no parameters, and the label suffix follows the task's force flag.
     */
    public static void reportCreate(DownloadInfo info) {
        boolean force = info.isForceStart();
        sendEvent(force, "create", null);
    }

    /**
     * Only reports when step, url and realUrl are all non-empty; otherwise nothing is sent.
     */
    public static void reportFileLengthMismatch(DownloadStep step, String url, long wantedLength, String realUrl, long gotLength) {
        if (step != null && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(realUrl)) {
            // With step DOWNLOAD, wanted 100 and got 80, the message reads "DOWNLOAD, WANTED
            // 100，GOT 80", using the full-width comma as written.
            Throwable throwable = new RuntimeException(step.name() + ", WANTED " + wantedLength + "，GOT " + gotLength);
            // Synthetic frames carry the details so the crash reporter groups these reports
            StackTraceElement[] newTrace = new StackTraceElement[2];
            try {
                // The hash of url, realUrl and step fills the line-number slot, so mismatches
                // with the same identity share one synthetic frame.
                int hashCode = (url + realUrl + step.name()).hashCode();
                // The constructor arguments map to class, method, file and line, so this frame
                // reads like realUrl.GOT(FileLengthNotMatch:hash).
                newTrace[0] = new StackTraceElement(
                        realUrl,
                        "GOT",
                        "FileLengthNotMatch",
                        hashCode
                );

                newTrace[1] = new StackTraceElement(
                        url,
                        "WANTED",
                        "",
                        0
                );

                throwable.setStackTrace(newTrace);
                CrashReportHelper.reportThrowable(throwable);
            } catch (Throwable t) {
                t.printStackTrace();
                CrashReportHelper.reportThrowable(t);
            }
        }
    }

    /**
     * Always uses the auto label, and an empty message is sent as "N/A" by sanitize.
     */
    public static void reportFail(String errorMsg) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("errorMsg", errorMsg);
        sendEvent(false, "record_fail", params);
    }

    /**
     * Nothing is sent unless both URLs are non-empty. Empty digests are replaced with placeholder
     * words so the message and the hash always have text.
     */
    public static void reportMd5Mismatch(String url, String wantedMd5, String realUrl, String gotMd5) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(realUrl)) {
            if (TextUtils.isEmpty(wantedMd5)) {
                wantedMd5 = "wantedMD5";
            }

            if (TextUtils.isEmpty(gotMd5)) {
                gotMd5 = "gotMD5";
            }

            Throwable throwable = new RuntimeException("WANTED " + wantedMd5 + "，GOT " + gotMd5);
            StackTraceElement[] newTrace = new StackTraceElement[2];
            try {
                // Only the two digests feed the line-number hash. Reports with the same wanted/got
                // pair therefore share one frame whatever the URLs are.
                int hashCode = (wantedMd5 + gotMd5).hashCode();
                newTrace[0] = new StackTraceElement(
                        realUrl,
                        "GOT",
                        "FileLengthNotMatch",
                        hashCode
                );

                newTrace[1] = new StackTraceElement(
                        url,
                        "WANTED",
                        "",
                        0
                );

                throwable.setStackTrace(newTrace);
                CrashReportHelper.reportThrowable(throwable);
            } catch (Throwable t) {
                t.printStackTrace();
                CrashReportHelper.reportThrowable(t);
            }
        }
    }

    private static void reportInvalidInfo(boolean isForce) {
        sendEvent(isForce, "invalid_download_info", null);
    }

    /**
     * The prefix is "killed_", "retry_", both as "killed_retry_", or empty. The action is chosen
     * in order: SUCCESS gives "success_<fileFrom>", FAILED gives "fail", PAUSE with a stored
     * throwable gives "exception", and anything else gives the control's name.
     */
    private static void reportTask(boolean isRetry, DownloadInfo info, boolean isInterrupted) {
        try {
            String prefix = (isInterrupted ? "killed_" : "") + (isRetry ? "retry_" : "");
            DownloadStatus status = info.getState();
            TaskControl control = info.getControl();
            boolean success = (status == DownloadStatus.SUCCESS);
            String action;
            if (success) {
                action = prefix + "success_" + info.getFileFrom().name();
            } else if (status == DownloadStatus.FAILED) {
                action = prefix + "fail";
            } else if (control == TaskControl.PAUSE && info.getThrowable() != null) {
                action = prefix + "exception";
            } else {
                action = prefix + control.name();
            }

            // Non-success events append status, step, connection step and error codes, e.g. "fail_7_10_7_3"
            // for failed status 7 at DOWNLOAD step 10.
            if (!success) {
                action = action + "_" + status.code;
                action = action + "_" + info.getStep().code;
                action = action + "_" + info.getConnectionStep().code;
                action = action + "_" + info.getError().code;
            }

            HashMap<String, String> params = new HashMap<String, String>();

            params.put("name", info.getName());

            Throwable throwable = info.getThrowable();
            if (throwable != null) {
                // The throwable's simple class name becomes the key, so an IOException adds the
                // entry "IOException" with its message as the value.
                params.put(throwable.getClass().getSimpleName(), throwable.getMessage());
            }

            params.put("errorMsg", info.getErrorMsg());

            if (!success) {
                // The percent is rounded up. Progress 1 of length 3 gives ceil(33.3) = 34, and
                // length 0 gives -1, which avoids dividing by zero.
                int progress = info.getLength() == 0 ? -1 : (int) Math.ceil(info.getProgress() * 100f / info.getLength());
                params.put("progress", String.valueOf(progress));
            }

            // Math.max mixes int and float, so the size prints as a float. Length 5242880 with
            // cost 123456 gives "5.0-120", and length 0 gives "0.3".
            params.put("length-cost", Math.max(Math.round(info.getLength() * 1f / 1024 / 1024), 0.3f) + "-" + Math.round(info.getCostTime() / 10000f) * 10);

            String networkStart = info.getNetworkStart();
            if (TextUtils.isEmpty(networkStart)) {
                networkStart = "N/A";
            }
            params.put("networkStart", networkStart);

            // The seven counters are joined in the same order as the key names them.
            params.put("create-pause-exception-stop-fail-retry-success",
                    info.getCreateCount() + "-" + info.getPauseCount() + "-" + info.getExceptionCount() + "-" + info.getStopCount() + "-" + info.getFailCount() + "-" + info.getRetryCount() + "-" + info.getSuccessCount());
            sendEvent(info.isForceStart(), action, params);

            // An EXCEPTION error with no stored throwable also sends invalid_download_info, after
            // the main event.
            if (info.getError() == DownloadError.EXCEPTION && info.getThrowable() == null) {
                reportInvalidInfo(info.isForceStart());
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Parameters are copied with cleaned keys and values, and a null map stays null. Keys that
     * match after cleaning, such as "a b" and "a_b", collapse into one entry. The label looks like
     * "download_module_v" + versionName + "_force".
     */
    private static void sendEvent(boolean isForceStart, String eventId, HashMap<String, String> params) {
        eventId = sanitize(eventId);
        HashMap<String, String> newParams = null;
        if (params != null) {
            newParams = new HashMap<String, String>(params.size());
            Set<Map.Entry<String, String>> entrySet = params.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                newParams.put(sanitize(entry.getKey()), sanitize(entry.getValue()));
            }
        }
        String labelId = "download_module_v" + PackageInfoUtils.getVersionName(AppContextHolder.getContext()) + (isForceStart ? "_force" : "_auto");
        Tracker.getInstance().trackEvent(labelId, eventId, newParams);
    }

    /**
     * Null or empty text becomes "N/A". Only plain spaces are replaced, so "Wi Fi" becomes "Wi_Fi"
     * while tabs are left as they are.
     */
    private static String sanitize(String content) {
        return TextUtils.isEmpty(content) ? "N/A" : content.replaceAll(" ", "_");
    }

    /**
     * Records which source the verified file came from, as the name of getFileFrom().
     */
    public static void reportVerifySuccess(DownloadInfo info) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("fileFrom", info.getFileFrom().name());
        sendEvent(info.isForceStart(), "success_verify", params);
    }

    /**
     * Sent as neither a retry nor interrupted, and only when markReported returns true.
     */
    public static void reportRunning(DownloadInfo info) {
        if (info.markReported()) {
            reportTask(false, info, false);
        }
    }

    /**
     * Gated and reported exactly like reportRunning, and the event id comes from the task's state
     * and control.
     */
    public static void reportPaused(DownloadInfo info) {
        if (info.markReported()) {
            reportTask(false, info, false);
        }
    }

    /**
     * Unlike the running and paused paths, this path is not gated by markReported, so each call
     * sends a "retry_" event.
     */
    public static void reportRetry(DownloadInfo info) {
        reportTask(true, info, false);
    }

    /**
     * Skipped for null info or error NO. When the task holds a throwable, that same object gets
     * the new trace, so each call adds two more frames to it.
     */
    public static void reportError(DownloadInfo info) {
        if (info == null || info.getError() == DownloadError.NO) {
            return;
        }

        Throwable throwable = info.getThrowable();
        if (throwable == null) {
            throwable = new RuntimeException();
        }

        // Prepend two synthetic frames describing the task state to the original trace
        StackTraceElement[] stackTraceOld = throwable.getStackTrace();
        // A null trace is treated as empty, which leaves room for only the two synthetic frames.
        int stackTraceLength = stackTraceOld == null ? 0 : stackTraceOld.length;
        StackTraceElement[] newTrace = new StackTraceElement[stackTraceLength + 2];
        try {
            // The state, step and connection step names are joined with "-", followed by the
            // error, for example "FAILED-DOWNLOAD-TRANSFER_DATA-" plus the error.
            String message = info.getState().name() + "-" + info.getStep().name() + "-" + info.getConnectionStep().name() + "-" + info.getError();
            String className = "Download" + throwable.getClass().getSimpleName();
            // Reports with the same real URL, message, state text and class share one line-number
            // hash. A null real URL becomes the text "null" here.
            int hashCode = ((info.getRealUrl() + throwable.getMessage() + message + className).hashCode());
            // The fallback order is real URL, then URL, then "N/A", so the frame's class field is
            // never empty or null.
            String url = info.getRealUrl();
            if (TextUtils.isEmpty(url)) {
                url = info.getUrl();
                if (TextUtils.isEmpty(url)) {
                    url = "N/A";
                }
            }
            newTrace[0] = new StackTraceElement(
                    url,
                    "realUrl",
                    className,
                    hashCode
            );
            // The state text goes in the class slot. A null file name is accepted by
            // StackTraceElement.
            newTrace[1] = new StackTraceElement(
                    message,
                    "statusMessage",
                    null,
                    0
            );

            // The original frames follow the two synthetic ones unchanged and in order.
            for (int i = 0; i < stackTraceLength; i++) {
                newTrace[i + 2] = stackTraceOld[i];
            }

            throwable.setStackTrace(newTrace);
            CrashReportHelper.reportThrowable(throwable);
        } catch (Throwable t) {
            t.printStackTrace();
            CrashReportHelper.reportThrowable(t);
        }
    }
}
