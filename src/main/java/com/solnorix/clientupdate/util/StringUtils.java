/*
 * Blank test: null, empty, or only characters that trim removes count as blank.
 */
package com.solnorix.clientupdate.util;

/**
 * 字符工具类
 */
public class StringUtils {
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

}
