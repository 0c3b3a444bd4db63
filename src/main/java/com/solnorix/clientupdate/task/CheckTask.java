package com.solnorix.clientupdate.task;

import android.os.AsyncTask;

import com.solnorix.clientupdate.model.UpdateInfo;
import com.solnorix.clientupdate.model.UpdateType;
import com.solnorix.clientupdate.request.UrlBuilder;
import com.solnorix.sdk.Logger;

import java.util.List;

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
        List parmas = checker.buildParams();
        NameValuePair[] pairs = (NameValuePair[]) parmas.toArray(new NameValuePair[parmas.size()]);

        TaskResult taskResult;
        try {
            final String fullUrl = UrlBuilder.buildUrl(url, pairs);

            final UpdateInfo updateInfo = checker.parseResponse(fullUrl);
            taskResult = new TaskResult(ResultCode.OK, updateInfo, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            taskResult = new TaskResult(ResultCode.ERROR, null, null, e);
        }

        return taskResult;
    }

    protected void handleResult(TaskResult taskResult) {
        super.onPostExecute(taskResult);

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
