/*
 * When the class is first used, compares the version name saved by the previous run with the
 * installed one. If they differ, it saves the new name and passes the channel and both names to
 * UpdateStatistics.reportUpdate. It also builds one ApkRepository for the app context, handed out
 * by getUpdater.
 */
package com.solnorix.clientupdate;

import android.text.TextUtils;

import com.solnorix.sdk.AppContext;
import com.solnorix.utils.PackageInfoUtils;

public class UpdateManager {

    static {
        // The field initializers below run after this call, in textual order, so
        // checkVersionChange must not depend on updater or the flags.
        checkVersionChange();
    }

    private static boolean versionChecked = false;

    private static boolean channelLoaded = false;

    private static DownloadIdProvider updater = new ApkRepository(AppContext.getContext());
    private static UpdateListener listener;

    public static void checkVersionChange() {
        // 读取旧版本名，为空时使用旧版本号
        String lastVersionName = UpdateConfigStore.getLastClientVersionName();
        if (TextUtils.isEmpty(lastVersionName)) {
            int lastVersion = UpdateConfigStore.getLastClientVersion();
            if (lastVersion > 0) {
                lastVersionName = String.valueOf(lastVersion);
            }
        }
        String currentVersionName = PackageInfoUtils.getVersionName(AppContext
            .getContext());
        if (!TextUtils.equals(lastVersionName, currentVersionName)) {
            // 保存新版本号
            UpdateConfigStore.setLastClientVersionName(currentVersionName);
            // On a first run with nothing stored, the name is saved but no change is reported.
            if (!TextUtils.isEmpty(lastVersionName)) {
                com.solnorix.clientupdate.stats.UpdateStatistics
                    .reportUpdate(UpdateChannelResolver
                        .getChannel(), lastVersionName,
                        currentVersionName);
            }
        }
    }


    public static DownloadIdProvider getUpdater() {
        return updater;
    }

    public static UpdateListener getListener() {
        return listener;
    }
}
