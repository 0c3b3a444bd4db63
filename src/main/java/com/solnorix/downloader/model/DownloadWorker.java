/*
 * Runs one download task on the calling thread as a fixed chain of steps: URL, storage and network
 * checks, redirect resolution, file naming, reuse of a matching local file, a resumable HTTP
 * transfer and an optional MD5 check. Each step writes its DownloadStep to the shared DownloadInfo
 * and, on failure, sets the task's state and DownloadError before returning false. runSteps stops
 * at the first failing step and returns onRetry's RetryDelay. run sleeps for that delay and
 * repeats the chain until the delay is null or a pending control of PAUSE or above ends it.
 */
package com.solnorix.downloader.model;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.solnorix.downloader.ConnectionStep;
import com.solnorix.downloader.DownloadError;
import com.solnorix.downloader.DownloadStatus;
import com.solnorix.downloader.DownloadStep;
import com.solnorix.downloader.SourceType;
import com.solnorix.downloader.TaskControl;
import com.solnorix.downloader.report.DownloadReporter;
import com.solnorix.downloader.network.RetryDelay;
import com.solnorix.downloader.util.ConnectionUtils;
import com.solnorix.downloader.util.MimeTypeUtils;
import com.solnorix.downloader.util.NetworkUtils;
import com.solnorix.downloader.util.StorageUtils;
import com.solnorix.downloader.util.StreamUtils;
import com.solnorix.sdk.FileMd5;
import com.solnorix.sdk.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadWorker implements DownloadRunnable {
    private final Context context;
    private final DownloadInfo task;
    /**
     * Fallback handler, created on first need by getHandler and then reused; it is used only while
     * the task has no callback of its own.
     */
    private TaskHandler handler;

    public DownloadWorker(Context context, DownloadInfo task) {
        this.context = context;
        this.task = task;
    }

    /**
     * One attempt: marks the task RUNNING with a new start time, then runs the checks in order.
     * Any false result hands the task to onRetry, whose RetryDelay (null means stop) goes back to
     * run. A reused local file or a verified download returns null after onSuccess.
     */
    private RetryDelay runSteps() {
        final DownloadInfo task = this.task;
        task.setState(DownloadStatus.RUNNING);
        task.startTime = System.currentTimeMillis();
        final TaskHandler handler = getHandler();
        // Only the step methods below change the step, so any value other than NO here was left by
        // an earlier attempt, and onResume is called instead of onPrepare.
        if (task.getStep() != DownloadStep.NO) {
            handler.onResume(task);
        } else {
            handler.onPrepare(task);
        }

        if (!checkUrl()) {
            return handler.onRetry(task);
        }

        if (!checkDir()) {
            return handler.onRetry(task);
        }

        if (!checkSdCard()) {
            return handler.onRetry(task);
        }

        if (!checkNetwork()) {
            return handler.onRetry(task);
        }

        if (!parseResourceInfo()) {
            return handler.onRetry(task);
        }

        if (!createFilePath()) {
            return handler.onRetry(task);
        }

        // Needs the path from createFilePath and the server length from parseResourceInfo. A false
        // result is not a failure; it only means the file must still be downloaded.
        if (checkExistingFile()) {
            task.setFileFrom(SourceType.LOCAL);
            handler.onSuccess(task);
            return null;
        }

        // Reached only when no complete, matching file exists.
        if (!deleteErrorFile()) {
            return handler.onRetry(task);
        }

        if (!createLocalFile()) {
            return handler.onRetry(task);
        }

        if (!download()) {
            return handler.onRetry(task);
        }

        if (verifyFile()) {
            task.setFileFrom(SourceType.WEB);
            handler.onSuccess(task);
            return null;
        } else {
            return handler.onRetry(task);
        }
    }

    private TaskHandler getHandler() {
        TaskHandler handler = task.getCallback();
        // The task's own callback wins; otherwise the cached fallback is used, and it is created
        // only on the first call.
        return handler != null ?  handler : this.handler != null ? this.handler : (this.handler = new DefaultTaskHandler(this));
    }

    public DownloadInfo getTask() {
        return task;
    }

    public boolean checkUrl() {
        final DownloadInfo task = this.task;
        task.setStep(DownloadStep.CHECK_URL);
        // Only emptiness is checked; a malformed URL fails later, when parseResourceInfo opens a
        // connection. tag receives a copy of the error message.
        if (TextUtils.isEmpty(task.getUrl())) {
            task.setState(DownloadStatus.FAILED);
            task.setError(DownloadError.INVALID_URL);
            task.tag = task.getErrorMsg();
            return false;
        }
        return true;
    }

    public boolean checkDir() {
        final DownloadInfo task = this.task;
        task.setStep(DownloadStep.CHECK_DIR);
        // Always succeeds; it only records the step.
        return true;
    }

    public boolean checkSdCard() {
        final DownloadInfo task = this.task;
        task.setStep(DownloadStep.CHECK_SD_CARD);
        String directory = task.getDirectory();
        // The mount state matters only when the target directory lies on external storage;
        // internal paths skip this check.
        if (StorageUtils.isInExternalStorage(directory)) {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                task.setState(DownloadStatus.EXCEPTION);
                task.setError(DownloadError.NO_SD_CARD);
                return false;
            }
        }
        return true;
    }

    public boolean checkNetwork() {
        final DownloadInfo task = this.task;
        task.setStep(DownloadStep.CHECK_NETWORK);
        int networkType = NetworkUtils.getNetworkType(context);
        // The network type at the start of each attempt is stored on the task as a string.
        task.setNetworkStart(String.valueOf(networkType));
        if (networkType == NetworkUtils.TYPE_NONE) {
            task.setState(DownloadStatus.EXCEPTION);
            task.setError(DownloadError.NO_NETWORK);
            return false;
        } else if (!task.matchesCondition(networkType)) {
            task.setState(DownloadStatus.EXCEPTION);
            task.setError(DownloadError.NOT_WANTED_NETWORK);
            return false;
        }
        return true;
    }

    /**
     * Finds the final URL and content length, following redirects by hand. A real URL already
     * stored from an earlier attempt skips the network entirely. Each loop pass uses one
     * connection: a redirect loops again; 200 or 206 returns true; anything else throws into the
     * catch, which returns false.
     */
    public boolean parseResourceInfo() {
        final DownloadInfo task = this.task;
        task.setStep(DownloadStep.PARSE_RESOURCE_INFO);
        if (!TextUtils.isEmpty(task.getRealUrl())) {
            return true;
        }
        String realUrl = task.getUrl();

        // The loop runs only while no pause or stronger control is pending.
        while (task.getPendingControl().value < TaskControl.PAUSE.value) {
            HttpURLConnection connection = null;
            try {
                task.setConnectionStep(ConnectionStep.CREATE_CONNECTION);
                connection = ConnectionUtils.openConnection(realUrl);
                // Automatic following is off so that each Location header can be resolved and
                // counted here.
                connection.setInstanceFollowRedirects(false);
                connection.setRequestProperty("Referer", realUrl);
                task.setConnectionStep(ConnectionStep.OPEN_CONNECTION);
                connection.connect();
                task.setConnectionStep(ConnectionStep.GET_RESPONSE_CODE);
                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_MOVED_PERM
                        || responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                        || responseCode == HttpURLConnection.HTTP_SEE_OTHER
                        || responseCode == 307) {
                    realUrl = connection.getHeaderField("Location");
                    if (TextUtils.isEmpty(realUrl)) {
                        task.setError(DownloadError.NO_RESOURCE_URL);
                        throw new DownloadException(this, "no resource url");
                    }
                    // A relative Location is resolved against the URL that answered.
                    realUrl = new URL(connection.getURL(), realUrl).toString();
                    task.setRedirectCount(task.getRedirectCount() + 1);
                    // The counter is kept on the task and never reset in this method. With the
                    // count at 4 after four hops, the next redirect raises it to 5 and fails.
                    if (task.getRedirectCount() >= 5) {
                        task.setError(DownloadError.TOO_MANY_REDIRECTS);
                        throw new DownloadException(this, "too many redirects");
                    }
                } else if (responseCode == HttpURLConnection.HTTP_OK
                        || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                    task.setRealUrl(realUrl);
                    long length = ConnectionUtils.getContentLength(connection);
                    // A length below 1, such as zero, counts as empty content and fails the
                    // attempt.
                    if (length < 1) {
                        task.setError(DownloadError.EMPTY_CONTENT);
                        throw new DownloadException(this, "empty content");
                    }
                    // A stored length below 1 means none is known yet, so the server's length is
                    // adopted. A known length must equal the server's exactly.
                    if (task.getLength() < 1) {
                        task.setLength(length);
                    } else if (task.getLength() != length) {
                        task.setError(DownloadError.FILE_LENGTH_NOT_MATCH);
                        DownloadReporter.reportFileLengthMismatch(DownloadStep.PARSE_RESOURCE_INFO,
                                task.getUrl(), task.getLength(), realUrl, length);
                        throw new DownloadException(this, task.getErrorMsg());
                    }
                    return true;
                } else {
                    task.setError(DownloadError.ERROR_RESPONSE_CODE);
                    task.setErrorMsg("wrong response code : " + responseCode);
                    task.tag = "资源不支持下载";
                    throw new DownloadException(this, task.getErrorMsg());
                }
            } catch (Throwable throwable) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Keeping the interrupt flag makes run's next Thread.sleep throw at once, if
                    // onRetry asks for a retry. That turns the attempt into a pause.
                    Thread.currentThread().interrupt();
                }

                task.setState(DownloadStatus.EXCEPTION);

                // A lost network replaces the error with NO_NETWORK but keeps the original stack
                // trace.
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    DownloadException noNetworkException = new DownloadException(this, "no network");
                    noNetworkException.setStackTrace(throwable.getStackTrace());
                    throwable = noNetworkException;
                    task.setError(DownloadError.NO_NETWORK);
                }

                // A specific error set before the throw, such as TOO_MANY_REDIRECTS, is kept. Only
                // an unset error becomes the generic EXCEPTION.
                if (task.getError() == DownloadError.NO) {
                    task.setError(DownloadError.EXCEPTION);
                }
                task.setThrowable(throwable);
                return false;
            } finally {
                // This also runs on the redirect path, so each hop's connection is closed before
                // the next one opens.
                ConnectionUtils.closeConnection(connection);
            }
        }

        // Reached only when a pause or stronger control stops the loop. It returns false without
        // setting any error or state.
        return false;
    }

    public boolean createFilePath() {
        final DownloadInfo task = this.task;
        task.setStep(DownloadStep.CREATE_FILE_PATH);
        // An existing path is kept, so retries write to the same file. Otherwise the task id is
        // prefixed to the name. For example, with id 42, a name of app.apk from getFileName
        // becomes 42_app.apk in the task directory. An empty name falls back to the real URL's
        // hashCode.
        if (TextUtils.isEmpty(task.getFilePath())) {
            String directory = task.getDirectory();
            String fileName = MimeTypeUtils.getFileName(task.getRealUrl());
            if (TextUtils.isEmpty(fileName)) {
                fileName = String.valueOf(task.getRealUrl().hashCode());
            }
            fileName = task.getId() + "_" + fileName;
            task.setFilePath(new File(directory, fileName).getAbsolutePath());
        }
        task.setMimeType(MimeTypeUtils.getMimeType(task.getFilePath()));
        return true;
    }

    public boolean checkExistingFile() {
        final DownloadInfo task = this.task;
        task.setStep(DownloadStep.CHECK_EXIST_FILE);
        File file = new File(task.getFilePath());
        long fileLength = task.getLength();
        // The cheap length comparison comes first. The MD5 is computed only for a file of exactly
        // the expected size.
        if (!file.exists() || file.length() != fileLength) {
            return false;
        }

        boolean md5Match = true;
        String md5 = task.getMd5();
        if (!TextUtils.isEmpty(md5)) {
            String md5Local  = FileMd5.computeFileMd5(file.getAbsolutePath());
            md5Match = md5.equalsIgnoreCase(md5Local);
        }

        if (!md5Match) {
            return false;
        }
        task.setState(DownloadStatus.SUCCESS);
        task.setLength(file.length());
        task.setProgress(task.getLength());
        task.setFilePath(file.getAbsolutePath());
        return true;
    }

    public boolean deleteErrorFile() {
        final DownloadInfo task = this.task;
        task.setStep(DownloadStep.DELETE_ERROR_FILE);
        long fileLength = task.getLength();
        File file = new File(task.getFilePath());
        if (file.exists() && file.length() >= fileLength) {
            if (!file.delete()) {
                task.setState(DownloadStatus.FAILED);
                task.setError(DownloadError.CAN_NOT_DELETE_FILE);
                return false;
            }
        }
        return true;
    }

    public boolean createLocalFile() {
        final DownloadInfo task = this.task;
        task.setStep(DownloadStep.CREATE_LOCAL_FILE);
        String directory = task.getDirectory();
        boolean mkdir = false;
        if (!TextUtils.isEmpty(directory)) {
            File dirFile = new File(directory);
            // Succeeds if the path already exists as a directory or is created now. An empty
            // directory string always fails.
            mkdir = dirFile.exists() ? dirFile.isDirectory() : dirFile.mkdirs();
        }

        if (!mkdir) {
            task.setState(DownloadStatus.EXCEPTION);
            task.setError(DownloadError.CAN_NOT_CREATE_FOLDER);
            return false;
        }

        File file = new File(task.getFilePath());
        // Only the missing bytes must fit. For example, a length of 10000000 with 4000000 already
        // on disk needs 6000000 free.
        long needed = task.getLength() - (file.exists() ? file.length() : 0);
        if (!MimeTypeUtils.hasEnoughSpace(new File(directory), needed)) {
            task.setState(DownloadStatus.FAILED);
            task.setError(DownloadError.NO_AVAILABLE_STORAGE);
            return false;
        }

        if (file.exists()) {
            return true;
        } else {
            try {
                // The boolean result is ignored; the existence check below decides.
                file.createNewFile();
                if (!file.exists()) {
                    task.setState(DownloadStatus.EXCEPTION);
                    task.setError(DownloadError.CAN_NOT_CREATE_FILE);
                    return false;
                }
            } catch (Throwable throwable) {
                task.setState(DownloadStatus.EXCEPTION);
                task.setError(DownloadError.CAN_NOT_CREATE_FILE);
                task.setThrowable(throwable);
                throwable.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Streams the body into the local file, asking the server to start at the current file size.
     * Returns false on a bad response code, a length mismatch, an exception, a pause, or a final
     * size that differs from the expected length.
     */
    public boolean download() {
        final DownloadInfo task = this.task;
        File file = new File(task.getFilePath());
        task.setStep(DownloadStep.DOWNLOAD);
        boolean error = true;

        InputStream is = null;
        FileOutputStream os = null;
        HttpURLConnection connection = null;

        try {
            task.setConnectionStep(ConnectionStep.CREATE_CONNECTION);
            connection = ConnectionUtils.openConnection(task.getRealUrl());
            // An empty file asks for bytes=0-, which means the whole resource.
            connection.setRequestProperty("Range", "bytes=" + file.length() + "-");
            task.setConnectionStep(ConnectionStep.OPEN_CONNECTION);
            connection.connect();
            task.setConnectionStep(ConnectionStep.GET_RESPONSE_CODE);
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL) {
                task.setError(DownloadError.ERROR_RESPONSE_CODE);
                task.setErrorMsg("wrong response code : " + responseCode);
                throw new DownloadException(this, task.getErrorMsg());
            }
            // 206 means the range was honoured and data is appended. A 200 carries the full body,
            // so the stream opened below overwrites the file from the start.
            final boolean isResume = responseCode == HttpURLConnection.HTTP_PARTIAL;

            long downloaded = 0L;
            // On resume, the bytes already on disk are added back. For example, 4000 bytes on disk
            // plus a 206 body of 6000 gives 10000, which must equal the task length. On a 200, the
            // content length alone must match.
            long length = ConnectionUtils.getContentLength(connection) + (isResume ? file.length() : 0);
            if (task.getLength() != length) {
                task.setError(DownloadError.FILE_LENGTH_NOT_MATCH);
                DownloadReporter.reportFileLengthMismatch(DownloadStep.DOWNLOAD, task.getUrl(),
                        task.getLength(), task.getRealUrl(), length);
                throw new DownloadException(this, task.getErrorMsg());
            }
            task.setConnectionStep(ConnectionStep.CREATE_FILE_OUTPUT_STREAM);
            os = new FileOutputStream(file, isResume);
            task.setConnectionStep(ConnectionStep.GET_IS_FROM_CONNECTION);
            is = connection.getInputStream();
            downloaded += isResume ? file.length() : 0;
            task.setProgress(downloaded);

            // Progress is reported once before the transfer and after each buffer.
            getHandler().onProgress(task);
            task.setConnectionStep(ConnectionStep.TRANSFER_DATA);
            byte[] buffer = new byte[1024 * 8];
            int n;
            while ((n = is.read(buffer)) != -1) {
                // The pending control is checked after each buffer is read. A pause returns false
                // at once and leaves the partial file in place for the next Range request; the
                // finally block still closes everything.
                if (task.getPendingControl().value < TaskControl.PAUSE.value) {
                    // If the file vanished during the transfer, writing to the open stream would
                    // not bring it back, so the attempt fails with FILE_MISS.
                    if (!file.exists()) {
                        task.setError(DownloadError.FILE_MISS);
                        throw new DownloadException(this, "file miss");
                    }
                    os.write(buffer, 0, n);
                    downloaded += n;
                    task.setProgress(downloaded);
                    getHandler().onProgress(task);
                } else {
                    return false;
                }
            }
            // Cleared only when the stream reaches its end without a pause or exception.
            error = false;
        } catch (Throwable throwable) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }

            Logger.logDebug("HttpSingleThreadDownloadTask", "[exception] download id = " + task.getId() + "   " + throwable.toString());

            task.setState(DownloadStatus.EXCEPTION);

            // As in parseResourceInfo, a lost network overrides the error while keeping the stack
            // trace, and an unset error becomes EXCEPTION.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                DownloadException noNetworkException = new DownloadException(this, "no network");
                noNetworkException.setStackTrace(throwable.getStackTrace());
                throwable = noNetworkException;
                task.setError(DownloadError.NO_NETWORK);
            }

            if (task.getError() == DownloadError.NO) {
                task.setError(DownloadError.EXCEPTION);
            }
            task.setThrowable(throwable);
        } finally {
            ConnectionUtils.closeConnection(connection);
            StreamUtils.closeStreams(os, is);
        }

        if (error) {
            return false;
        }

        // This final size check catches a server that sends fewer or more bytes than it announced.
        long difference = file.length() - task.getLength();
        if (difference != 0) {
            task.setError(DownloadError.FILE_LENGTH_NOT_MATCH);
            task.setErrorMsg(difference < 0 ? "downloaded is less" : "downloaded is more");
            return false;
        }

        return true;
    }

    /**
     * Sets the final state itself: SUCCESS when the file exists and any given MD5 matches
     * case-insensitively, otherwise FAILED with FILE_MISS or VERIFY_FAILED. With no MD5, existence
     * is enough.
     */
    public boolean verifyFile() {
        final DownloadInfo task = this.task;
        task.setStep(DownloadStep.VERIFY_FILE);
        File file = new File(task.getFilePath());
        boolean success = false;
        if (file.exists()) {
            String md5 = task.getMd5();
            success = true;
            if (!TextUtils.isEmpty(md5)) {
                String localMd5 = FileMd5.computeFileMd5(file.getAbsolutePath());
                if (!md5.equalsIgnoreCase(localMd5)) {
                    DownloadReporter.reportMd5Mismatch(task.getUrl(), md5, task.getRealUrl(), localMd5);
                    success = false;
                    task.setError(DownloadError.VERIFY_FAILED);
                }
            }
        } else {
            task.setError(DownloadError.FILE_MISS);
        }
        task.setState(success ? DownloadStatus.SUCCESS : DownloadStatus.FAILED);
        return success;
    }

    @Override
    public void run() {
        RetryDelay retryDelay = null;
        do {
            if (retryDelay != null) {
                try {
                    Thread.sleep(retryDelay.delayMillis);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt stops the worker: the flag is kept and the task ends as paused.
                    Thread.currentThread().interrupt();
                    task.setPendingControl(TaskControl.PAUSE);
                }
            }
            // Checked before every attempt, including the first. onRetry is still called so the
            // handler learns of the stop, but its returned delay is ignored.
            if (task.getPendingControl().value >= TaskControl.PAUSE.value) {
                getHandler().onRetry(task);
                return;
            }
            retryDelay = runSteps();
        } while (retryDelay != null);
    }
}
