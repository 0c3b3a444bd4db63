/*
 * Holds the identity and version data of the installed app that an update check sends to the
 * server. UpdateChecker.isAppInfoValid rejects the object before any request unless package name,
 * key store, md5, app key, version name and build version name are non-blank and both version
 * codes are positive. buildParams then turns each non-blank or positive field into a short query
 * parameter.
 */
package com.solnorix.clientupdate.model;

/**
 * 应用信息
 */
@SuppressWarnings("unused")
public class AppInfo {
    private String packageName;

    private String versionName;

    /**
     * Must be above zero: isAppInfoValid rejects 0 or less, and buildParams sends it as "vc" only
     * when it is positive.
     */
    private int versionCode;

    private String appKey;

    private String keyStore;

    private String md5;

    private int buildVersionCode;

    private String buildVersionName;

    /**
     * Sent as "did" only when it lies from 1 to 100; for example, 0 or 101 is left out of the
     * request.
     */
    private long domainId;

    /**
     * Sent as "uid" only when greater than zero.
     */
    private long uid;

    private String model;

    private String channel;

    /**
     * Kept as text; longitude and latitude are sent as "lng" and "lat" only when non-blank.
     */
    private String longitude;

    private String latitude;

    public String getPackageName() {
        return packageName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getDomainId() {
        return domainId;
    }

    public void setBuildVersionCode(int buildVersionCode) {
        this.buildVersionCode = buildVersionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setKeyStore(String keyStore) {
        this.keyStore = keyStore;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getKeyStore() {
        return keyStore;
    }

    public void setBuildVersionName(String buildVersionName) {
        this.buildVersionName = buildVersionName;
    }

    public String getMd5() {
        return md5;
    }

    public int getBuildVersionCode() {
        return buildVersionCode;
    }

    public String getBuildVersionName() {
        return buildVersionName;
    }

    public long getUid() {
        return uid;
    }

    public String getModel() {
        return model;
    }

    public String getChannel() {
        return channel;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    /**
     * Includes appKey, keyStore and md5 as well as the version data; UpdateChecker.checkUpdate
     * writes this text to the debug log.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AppInfo{");
        sb.append("packageName='").append(packageName).append('\'');
        sb.append(", versionName='").append(versionName).append('\'');
        sb.append(", versionCode=").append(versionCode);
        sb.append(", appKey='").append(appKey).append('\'');
        sb.append(", keyStore='").append(keyStore).append('\'');
        sb.append(", md5='").append(md5).append('\'');
        sb.append(", buildVersionCode=").append(buildVersionCode);
        sb.append(", buildVersionName='").append(buildVersionName).append('\'');
        sb.append(", domainId='").append(domainId).append('\'');
        sb.append(", uid=").append(uid);
        sb.append(", model='").append(model).append('\'');
        sb.append(", channel='").append(channel).append('\'');
        sb.append(", longitude='").append(longitude).append('\'');
        sb.append(", latitude='").append(latitude).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
