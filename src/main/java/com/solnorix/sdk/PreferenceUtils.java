/*
 * Reads and writes SharedPreferences through AppContext's Context. A null or empty file name
 * selects the app's default preferences, and any other name selects a private named file. Writes
 * go through commitEditor.
 */
package com.solnorix.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * Preference操作工具类
 */
@SuppressWarnings({"SameParameterValue", "unused", "ApplySharedPref"})
public class PreferenceUtils {

    public static int getInt(String preferencesName, String key, int defaultValue) {
        return getPreferences(preferencesName).getInt(key, defaultValue);
    }

    private static SharedPreferences getPreferences(String preferencesName) {
        Context context = AppContext.getContext();
        return TextUtils.isEmpty(preferencesName) ?
                PreferenceManager.getDefaultSharedPreferences(context)
                : context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    public static void commitEditor(SharedPreferences.Editor editor) {
        if (editor != null) {
            // apply is asynchronous and exists from API 9, so older releases fall back to the
            // blocking commit; a null editor is ignored.
            if (Build.VERSION.SDK_INT >= 9) {
                editor.apply();
            } else {
                editor.commit();
            }
        }
    }

    public static void putString(String preferencesName, String key, String value) {
        // Returns without waiting for the disk: with apply, a read made straight afterwards
        // already sees the new value in memory, while the file write may still be pending.
        commitEditor(getPreferences(preferencesName).edit().putString(key, value));
    }


    public static String getString(String preferencesName, String key, String defaultValue) {
        return getPreferences(preferencesName).getString(key, defaultValue);
    }

}
