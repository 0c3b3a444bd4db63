/*
 * Static helpers that read and write strings and string sets in one private SharedPreferences file
 * named by prefsName; the scan service stores its matched package names here.
 */
package com.solnorix.device.manage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class PreferenceStore {

    public static String prefsName = "DeviceManagePlatform";

    /**
     * Returns null, not an empty set, when the key has never been written.
     */
    public static Set getStringSet(Context context, String key) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getStringSet(key, null);
    }

    public static boolean putString(Context context, String key, String value) {
        SharedPreferences.Editor preferencesEditor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        preferencesEditor.putString(key, value);
        // commit writes synchronously and returns whether the write succeeded, so the calling
        // thread waits until it finishes.
        return preferencesEditor.commit();
    }

    public static boolean putStringSet(Context context, String key, Set values) {
        SharedPreferences.Editor preferencesEditor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        preferencesEditor.putStringSet(key, values);
        return preferencesEditor.commit();
    }

    public static String getString(Context context, String key, String strDefaultValue) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, strDefaultValue);
    }
}
