/*
 * Runs one update check off the main thread and hands the outcome to the owning UpdateChecker's
 * listener. doInBackground calls fetchUpdateInfo, which takes the query parameters from the
 * checker, builds the full URL, reads the body with a GET and lets the checker parse it.
 * onPostExecute then calls handleResult on the main thread. Any Exception becomes an ERROR result,
 * so a failure still yields a result.
 */
package com.solnorix.clientupdate.task;

import android.os.AsyncTask;

import com.solnorix.clientupdate.model.UpdateInfo;
import com.solnorix.clientupdate.model.UpdateType;
import com.solnorix.clientupdate.request.UrlBuilder;
import com.solnorix.downloader.util.ConnectionUtils;
import com.solnorix.sdk.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

import org.apache.commons.io.IOUtils;

import org.apache.http.NameValuePair;

class CheckTask extends AsyncTask<Void, Integer, TaskResult> {
    final UpdateChecker checker;
    private String url;
    private UpdateType type;

    public CheckTask(UpdateChecker checker, UpdateType type, String url) {
        this.checker = checker;
        this.url = url;
        this.type = type;
    }

    protected TaskResult fetchUpdateInfo(Void... voids) {
        List<NameValuePair> params = checker.buildParams();
        NameValuePair[] pairs = params.toArray(new NameValuePair[params.size()]);

        TaskResult taskResult;
        try {
            final String fullUrl = UrlBuilder.buildUrl(url, pairs);

            // parseResponse returns null when the server content is blank. That still counts as OK
            // and is passed on as a null UpdateInfo.
            final UpdateInfo updateInfo = checker.parseResponse(fetchBody(fullUrl));
            taskResult = new TaskResult(ResultCode.OK, updateInfo, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            // The message is left null, so listeners get the cause only through the Throwable.
            taskResult = new TaskResult(ResultCode.ERROR, null, null, e);
        }

        return taskResult;
    }

    /**
     * The body of a GET of the url.
     */
    private static String fetchBody(String url) throws IOException {
        HttpURLConnection connection = ConnectionUtils.openConnection(url);
        try {
            // The response is decoded as UTF-8, and the connection is closed even when reading
            // fails.
            return IOUtils.toString(connection.getInputStream(), "UTF-8");
        } finally {
            ConnectionUtils.closeConnection(connection);
        }
    }

    protected void handleResult(TaskResult taskResult) {
        super.onPostExecute(taskResult);

        // Nothing is reported when no listener is set. On error, the cause also goes to crash
        // reporting through logError.
        if (taskResult != null && checker.listener != null) {
            if (taskResult.getCode() == ResultCode.OK) {
                Logger.logDebug("ClientUpdate", "[success]: checkType = " + type + ", updateInfo = " + taskResult.getData());
                checker.listener.onCheckSuccess(type, (UpdateInfo) taskResult.getData());
            } else {
                Logger.logDebug("ClientUpdate", "[error]: checkType = " + type
                        + ", errorMsg = " + taskResult.getMessage() + ", throwable = " + taskResult.getError());
                checker.listener.onCheckError(taskResult.getMessage(), taskResult.getError());
                checker.logError(taskResult.getError());
            }
        }
    }

    @Override
    protected TaskResult doInBackground(Void... params) {
        return fetchUpdateInfo(params);
    }

    @Override
    protected void onPostExecute(TaskResult taskResult) {
        handleResult(taskResult);
    }
}
