/*
 * Carries one update record that UpdateChecker.parseResponse builds and DownloadTask then fills
 * in. DownloadTask sets the apk path in its constructor and stores the download id after it
 * creates or resumes a download. Later calls read that id and path back, so one instance is the
 * shared state between a check and its download. copy gives a field-by-field copy.
 */
package com.solnorix.clientupdate.model;

import java.io.Serializable;

/**
 * 更新信息
 */
@SuppressWarnings("unused")
public class UpdateInfo implements Serializable, Cloneable {
    private String url;
    private String md5;
    private String log;
    /**
     * Expected size in bytes; DownloadTask treats an existing apk as valid only when its length
     * equals this value exactly.
     */
    private int packageSize;
    private String versionName;
    /**
     * Names the local file; for example, versionCode 120 gives upgrade_package_120.apk in the apk
     * directory.
     */
    private int versionCode;
    private String updateTime;
    private String type;
    private boolean required;
    /**
     * 自动下载并提示
     */
    private boolean autoDownload;
    /**
     * 更新包文件的绝对路径
     */
    private String apkFilePath;
    /**
     * -1代表没有填充
     */
    private long downloadId = -1;

    public String getUrl() {
        return url;
    }

    public void setPackageSize(int packageSize) {
        this.packageSize = packageSize;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    /**
     * May be empty, in which case DownloadTask skips the hash comparison and checks the size only.
     */
    public String getMd5() {
        return md5;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public boolean isAutoDownload() {
        // 始终返回 false，不读取 autoDownload 字段
        return false;
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    /**
     * Delegates to copy, so both entry points return the same shallow copy.
     */
    @Override
    public Object clone() {
        return copy();
    }

    public int getPackageSize() {
        return packageSize;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setApkFilePath(String apkFilePath) {
        this.apkFilePath = apkFilePath;
    }

    public boolean isRequired() {
        return required;
    }

    public String getApkFilePath() {
        return apkFilePath;
    }

    public long getDownloadId() {
        return downloadId;
    }

    /**
     * Object.clone copies every field, and strings are immutable, so the copy can be changed
     * without touching this instance. The class implements Cloneable, so the catch branch is not
     * reached.
     */
    public UpdateInfo copy() {
        UpdateInfo updateInfo = null;
        try {
            Object o = super.clone();
            if (o instanceof UpdateInfo) {
                updateInfo = (UpdateInfo) o;
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return updateInfo;
    }

    @Override
    public String toString() {
        // Reads the autoDownload field directly, so it shows the value given to setAutoDownload
        // rather than the result of isAutoDownload.
        final StringBuilder sb = new StringBuilder("UpdateInfo{");
        sb.append("url='").append(url).append('\'');
        sb.append(", md5='").append(md5).append('\'');
        sb.append(", log='").append(log).append('\'');
        sb.append(", packageSize=").append(packageSize);
        sb.append(", versionName='").append(versionName).append('\'');
        sb.append(", versionCode=").append(versionCode);
        sb.append(", updateTime='").append(updateTime).append('\'');
        sb.append(", type='").append(type).append('\'');
        sb.append(", required=").append(required);
        sb.append(", autoDownload=").append(autoDownload);
        sb.append(", apkFilePath='").append(apkFilePath).append('\'');
        sb.append(", downloadId=").append(downloadId);
        sb.append('}');
        return sb.toString();
    }
}
