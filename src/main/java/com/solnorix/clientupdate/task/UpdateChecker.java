/*
 * Runs the client's update check. checkUpdate stores the AppInfo, validates it and, if it is
 * valid, starts a CheckTask against the update record URL. The task later calls back into
 * buildParams to form the query and parseResponse to read the reply. It then reports through
 * listener and, on failure, through logError. buildParams reads the stored appInfo field when the
 * task runs, not a copy made at start.
 */
package com.solnorix.clientupdate.task;

import com.solnorix.clientupdate.model.AppInfo;
import com.solnorix.clientupdate.model.UpdateInfo;
import com.solnorix.clientupdate.model.UpdateType;
import com.solnorix.clientupdate.util.StringUtils;
import com.solnorix.crash.CrashReportHelper;
import com.solnorix.sdk.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 升级检测
 */
public class UpdateChecker {
    /**
     * Package-visible so CheckTask can report results; when it is null, checkUpdate starts
     * nothing.
     */
    UpdateCheckCallback listener;
    private AppInfo appInfo;
    private boolean devMode = false;

    public UpdateChecker(UpdateCheckCallback listener) {
        this.listener = listener;
    }

    UpdateInfo parseResponse(String rawData) throws JSONException {
        // The reply is an envelope: status must be "OK", and content holds the update record as a
        // JSON string that is parsed a second time.
        JSONObject root = new JSONObject(rawData);
        String status = root.getString("status");

        // Any other status becomes a RuntimeException carrying the server's errorCode and
        // errorMsg, which CheckTask turns into an ERROR result.
        if (!"OK".equals(status)) {
            String errorCode = root.getString("errorCode");
            String errorMsg = root.getString("errorMsg");
            throw new RuntimeException("errorCode:" + errorCode + "  errorMsg:" + errorMsg);
        }

        String content = root.getString("content");
        // Blank content means no update is offered, and the method returns null.
        if (StringUtils.isBlank(content)) {
            return null;
        }

        JSONObject jsonObject = new JSONObject(content);

        UpdateInfo updateInfo = new UpdateInfo();
        // Every key except "ad" is required, because a missing key makes getString, getInt or
        // getBoolean throw JSONException. The short keys map to fields; for example, "vc" goes to
        // versionCode and "sz" to packageSize.
        updateInfo.setUrl(jsonObject.getString("url"));
        updateInfo.setMd5(jsonObject.getString("md5"));
        updateInfo.setLog(jsonObject.getString("log"));
        updateInfo.setVersionName(jsonObject.getString("vn"));
        updateInfo.setVersionCode(jsonObject.getInt("vc"));
        updateInfo.setPackageSize(jsonObject.getInt("sz"));
        updateInfo.setUpdateTime(jsonObject.getString("ut"));
        updateInfo.setType(jsonObject.getString("tp"));
        updateInfo.setRequired(jsonObject.getBoolean("rq"));
        // optBoolean yields false when "ad" is absent.
        updateInfo.setAutoDownload(jsonObject.optBoolean("ad"));

        return updateInfo;
    }

    private String getRecordUrl(UpdateType type) {
        String url = null;
        // devMode switches both record URLs to the dev host.
        if (type.equals(UpdateType.UPDATE)) {
            url = devMode ? "https://dev.appstore.example/appstore/get-update-record.do"
                    : "https://appstore.example/appstore/get-update-record.do";
        } else if (type.equals(UpdateType.RECOVERY)) {
            url = devMode ? "https://dev.appstore.example/appstore/get-recovery-record.do"
                    : "https://appstore.example/appstore/get-recovery-record.do";
        }
        return url;
    }

    void logError(Throwable throwable) {
        if (throwable != null) {
            // Only non-null causes go to crash reporting.
            CrashReportHelper.reportThrowable(throwable);
        }
    }

    private boolean isAppInfoValid() {
        boolean result = false;
        // Without a listener, nothing is checked and the result is false, so no request starts.
        // The checks run in this order and only the first failing one is reported; a version code
        // of 0 also fails.
        if (listener != null) {
            if (appInfo == null) {
                listener.onCheckError("mAppInfo is null", null);
            } else if (StringUtils.isBlank(appInfo.getPackageName())) {
                listener.onCheckError("package name is null", null);
            } else if (StringUtils.isBlank(appInfo.getKeyStore())) {
                listener.onCheckError("key store is null", null);
            } else if (StringUtils.isBlank(appInfo.getMd5())) {
                listener.onCheckError("md5 is null", null);
            } else if (StringUtils.isBlank(appInfo.getAppKey())) {
                listener.onCheckError("app key is null", null);
            } else if (appInfo.getVersionCode() <= 0) {
                listener.onCheckError("versionCode less than 0", null);
            } else if (StringUtils.isBlank(appInfo.getVersionName())) {
                listener.onCheckError("versionName is null", null);
            } else if (StringUtils.isBlank(appInfo.getBuildVersionName())) {
                listener.onCheckError("buildVersionName is null", null);
            } else if (appInfo.getBuildVersionCode() <= 0) {
                listener.onCheckError("buildVersionCode less than 0", null);
            } else {
                result = true;
            }
        }
        return result;
    }

    List<NameValuePair> buildParams() {
        // Parameters are added in a fixed order, each only when it is non-blank or positive.
        // appInfo must be non-null, which checkUpdate's validation ensures before the task runs.
        List<NameValuePair> params = new ArrayList<>();
        if (!StringUtils.isBlank(appInfo.getPackageName())) {
            params.add(new BasicNameValuePair("pn", appInfo.getPackageName()));
        }
        if (!StringUtils.isBlank(appInfo.getVersionName())) {
            params.add(new BasicNameValuePair("vn", appInfo.getVersionName()));
        }
        if (appInfo.getVersionCode() > 0) {
            params.add(new BasicNameValuePair("vc", String.valueOf(appInfo.getVersionCode())));
        }
        if (!StringUtils.isBlank(appInfo.getAppKey())) {
            params.add(new BasicNameValuePair("app_key", appInfo.getAppKey()));
        }
        if (!StringUtils.isBlank(appInfo.getKeyStore())) {
            params.add(new BasicNameValuePair("key_store", appInfo.getKeyStore()));
        }
        if (!StringUtils.isBlank(appInfo.getMd5())) {
            params.add(new BasicNameValuePair("md5", appInfo.getMd5()));
        }
        if (appInfo.getBuildVersionCode() > 0) {
            params.add(new BasicNameValuePair("bvc", String.valueOf(appInfo.getBuildVersionCode())));
        }
        if (!StringUtils.isBlank(appInfo.getBuildVersionName())) {
            params.add(new BasicNameValuePair("bvn", appInfo.getBuildVersionName()));
        }
        long domainId = appInfo.getDomainId();
        // 仅在有效的情况下添加did参数
        if (domainId > 0 && domainId <= 100) {
            params.add(new BasicNameValuePair("did", String.valueOf(domainId)));
        }
        if (appInfo.getUid() > 0) {
            params.add(new BasicNameValuePair("uid", String.valueOf(appInfo.getUid())));
        }
        if (!StringUtils.isBlank(appInfo.getModel())) {
            params.add(new BasicNameValuePair("mdl", appInfo.getModel()));
        }
        if (!StringUtils.isBlank(appInfo.getChannel())) {
            params.add(new BasicNameValuePair("chn", appInfo.getChannel()));
        }
        if (!StringUtils.isBlank(appInfo.getLongitude())) {
            params.add(new BasicNameValuePair("lng", appInfo.getLongitude()));
        }
        if (!StringUtils.isBlank(appInfo.getLatitude())) {
            params.add(new BasicNameValuePair("lat", appInfo.getLatitude()));
        }
        return params;
    }

    public void checkUpdate(AppInfo appInfo) {
        this.appInfo = appInfo;
        // Validation failures are reported to listener at once, on the caller's thread.
        boolean appInfoValid = isAppInfoValid();
        if (appInfoValid) {
            // Only the UPDATE type is requested here; the task runs on a background thread and
            // reports through listener.
            CheckTask checkTask = new CheckTask(this, UpdateType.UPDATE, getRecordUrl(UpdateType.UPDATE));
            checkTask.execute();
            // The full AppInfo, including appKey and keyStore, is written to the debug log.
            Logger.logDebug("ClientUpdate", "[checkUpdate] appInfo = " + appInfo);
        }
    }
}
