/*
 * Reads and writes upgrade bookkeeping through PreferenceUtils, all under one preference name. It
 * stores the update record and the Umeng record as Gson JSON, the last client version both as a
 * name and as a number, and the app name and icon name as strings. UpdateChannelResolver and
 * UpdateManager read these values. The getters pass null, or -1 for the version number, as the
 * default when nothing is stored.
 */
package com.solnorix.clientupdate;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.solnorix.clientupdate.model.UpdateExtra;
import com.solnorix.clientupdate.model.UpdateInfo;
import com.solnorix.sdk.PreferenceUtils;

public class UpdateConfigStore {

    private static final String PREFERENCE_FILE = "verison_update_config";
    private static final String KEY_UPDATE_CONFIG_INFO = "update_info";
    private static final String KEY_UMENG_UPDATE_INFO = "umeng_update_info";
    private static final String KEY_LAST_CLIENT_VERSION = "last_client_version";
    private static final String KEY_LAST_CLIENT_VERSION_NAME = "last_client_version_name";
    private static final String KEY_APP_NAME = "app_name";
    private static final String KEY_APP_ICON_NAME = "app_icon_name";


    private static boolean configLoaded = false;

    public static UpdateInfo getUpdateInfo() {
        UpdateInfo info = null;
        String content = PreferenceUtils.getString(PREFERENCE_FILE, KEY_UPDATE_CONFIG_INFO, null);
        if (!TextUtils.isEmpty(content)) {
            // Gson builds a new UpdateInfo from the stored JSON. A string that is not valid JSON
            // makes Gson throw rather than return null.
            info = new Gson().fromJson(content, UpdateInfo.class);
        }
        return info;
    }

    public static void setUpdateInfo(UpdateInfo info) {
        // A null info is passed through as the stored value instead of JSON, and getUpdateInfo
        // returns null for a null or empty string.
        PreferenceUtils.putString(PREFERENCE_FILE, KEY_UPDATE_CONFIG_INFO, info != null ? new Gson().toJson(info)
            : null);
    }

    public static void setLastClientVersionName(String lastClientVersionName) {
        PreferenceUtils.putString(PREFERENCE_FILE, KEY_LAST_CLIENT_VERSION_NAME, lastClientVersionName);
    }

    public static UpdateExtra getUmengUpdateInfo() {
        UpdateExtra info = null;
        String content = PreferenceUtils.getString(PREFERENCE_FILE, KEY_UMENG_UPDATE_INFO, null);
        if (!TextUtils.isEmpty(content)) {
            info = new Gson().fromJson(content, UpdateExtra.class);
        }
        return info;
    }

    public static String getAppName() {
        return PreferenceUtils.getString(PREFERENCE_FILE, KEY_APP_NAME, null);
    }

    public static String getAppIconName() {
        return PreferenceUtils.getString(PREFERENCE_FILE, KEY_APP_ICON_NAME, null);
    }

    public static int getLastClientVersion() {
        // -1 marks an absent value, and UpdateManager treats only values above 0 as a real
        // previous version.
        return PreferenceUtils.getInt(PREFERENCE_FILE, KEY_LAST_CLIENT_VERSION, -1);
    }

    public static String getLastClientVersionName() {
        return PreferenceUtils.getString(PREFERENCE_FILE, KEY_LAST_CLIENT_VERSION_NAME, null);
    }
}
