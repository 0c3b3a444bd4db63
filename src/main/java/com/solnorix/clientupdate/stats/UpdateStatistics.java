/*
 * Reports update-flow events through the shared Tracker, each as an event id, an action id and a
 * map of strings. Click events on the update detail page also add the hour of day and the network
 * type name. As a result, the three button reports differ only in btnId.
 */
package com.solnorix.clientupdate.stats;

import com.solnorix.analytics.Tracker;
import com.solnorix.clientupdate.model.UpdateSource;
import com.solnorix.sdk.NetworkUtils;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 升级的相关统计事件
 */
public class UpdateStatistics {

    /**
     * 检查升级 - 展示检测结果
     */
    public static void reportCheckUpdateShow(boolean hasUpdate) {
        HashMap<String, String> params = new HashMap<>();
        // The flag is stored as the text "true" or "false".
        params.put("hasUpdate", String.valueOf(hasUpdate));
        send("client_update_check_update", "show", params);
    }

    /**
     * 检查升级明细页面 - 现在升级
     */
    public static void reportUpdateNow() {
        HashMap<String, String> params = new HashMap<>();
        params.put("btnId", "updateNow");
        addTime(params);
        addNetwork(params);
        send("client_update_check_update", "click", params);
    }

    /**
     * 下载完成提示安装 - 现在安装
     */
    public static void reportInstallNow() {
        HashMap<String, String> params = new HashMap<>();
        params.put("btnId", "installNow");
        send("client_update_install_dialog", "click", params);
    }

    /**
     * 下载完成提示安装 - 显示
     */
    public static void reportInstallDialogShow() {
        // Sends no parameter map at all, unlike the other reports.
        send("client_update_install_dialog", "show", null);
    }

    /**
     * 检查升级明细页面 - 暂不升级
     */
    public static void reportUpdateLater() {
        HashMap<String, String> params = new HashMap<>();
        params.put("btnId", "updateLater");
        addTime(params);
        addNetwork(params);
        send("client_update_check_update", "click", params);
    }

    /**
     * 检查升级明细页面 - 退出应用
     */
    public static void reportExitApp() {
        HashMap<String, String> params = new HashMap<>();
        params.put("btnId", "exitApp");
        addTime(params);
        addNetwork(params);
        send("client_update_check_update", "click", params);
    }

    /**
     * 升级事件
     *
     * @param updateSource 升级来源
     */
    public static void reportUpdate(UpdateSource updateSource, String lastVersionName, String newVersionName) {
        // The previous version name is used as the action id and the new one as a parameter.
        // updateSource must be non-null because name() is called on it.
        HashMap<String, String> params = new HashMap<>();
        params.put("updateWay", updateSource.name());
        params.put("newVersion", newVersionName);
        send("client_update_update", lastVersionName, params);
    }

    /**
     * apk 无法访问事件
     */
    public static void reportNotAccess(String action, Long downloadId) {
        HashMap<String, String> params = new HashMap<>();
        // The download id is sent under the key "uid", with "N/A" when none is known.
        params.put("uid", downloadId == null ? "N/A" : downloadId.toString());
        send("client_update_apk_not_access", action, params);
    }

    private static void send(String eventId, String actionId, HashMap<String, String> args) {
        // Every report goes through here to the Tracker singleton.
        Tracker.getInstance().trackEvent(eventId, actionId, args);
    }

    private static void addNetwork(HashMap<String, String> params) {
        // The network type is added as a name string from NetworkUtils.
        params.put("network", NetworkUtils.getNetworkTypeName());
    }

    private static void addTime(HashMap<String, String> params) {
        // Hour of day from 0 to 23 in the device's default time zone; at 14:30 the value is "14".
        params.put("time", String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)));
    }
}
