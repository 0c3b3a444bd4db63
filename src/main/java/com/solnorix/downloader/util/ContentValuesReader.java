package com.solnorix.downloader.util;

import android.content.ContentValues;

/**
 * 对ContentValue的read操作
 */
public class ContentValuesReader {

    private ContentValues values;

    public ContentValuesReader(ContentValues values) {
        this.values = values;
    }

    /**
     * 获取ContentValue中指定名称的int值，如果不存在，就返回默认值。
     *
     * @param name         the name of column
     * @param defaultValue the value within if value is unexisted.
     * @return the int value
     */
    public int getIntOrDefault(String name, int defaultValue) {
        // A missing key, and one that holds null or an unparsable value (getAsInteger gives null),
        // both fall back to the default.
        int result = defaultValue;
        Integer value = values.getAsInteger(name);
        if (value != null) {
            result = value;
        }
        return result;
    }

    /**
     * 获取ContentValue中指定名称的long值，如果不存在，就返回默认值。
     *
     * @param name         the name of column
     * @param defaultValue the value within if value is unexisted.
     * @return the long value
     */
    public long getLongOrDefault(String name, long defaultValue) {
        long result = defaultValue;
        // Same rule as getIntOrDefault: a present null or unparsable value gives the default.
        Long value = values.getAsLong(name);
        if (value != null) {
            result = value;
        }
        return result;
    }

    public String getString(String name) {
        return values.getAsString(name);
    }

    public int getInt(String name) {
        return getIntOrDefault(name, 0);
    }

    public long getLong(String name) {
        // A missing key reads as 0, so a stored 0 and an absent column look the same.
        return getLongOrDefault(name, 0l);
    }
}
