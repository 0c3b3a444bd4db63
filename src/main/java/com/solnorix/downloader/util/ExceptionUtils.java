package com.solnorix.downloader.util;

import android.text.TextUtils;

public class ExceptionUtils {

    public static boolean isTimeout(Throwable e) {
        return containsAnyMessage(e, new String[]{"timeout", "timedout", "timed out"});
    }

    /**
     * Matches on the lowercased simple class name joined to the message, so
     * "SocketTimeoutException" matches "timeout" even with an empty message. The patterns must be
     * lowercase to ever match. A null exception gives false.
     */
    public static boolean containsAnyMessage(Throwable e, String[] messages) {
        boolean result = false;
        if (e != null) {
            String className = e.getClass().getSimpleName();
            String errorMessage = e.getMessage();

            // No separator is added, so a pattern can also match across the join of the class name
            // and the message.
            String text = className;
            if (!TextUtils.isEmpty(errorMessage)) {
                text += errorMessage;
            }
            text = text.toLowerCase();

            for (String message : messages) {
                if (text.contains(message)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Checks if the specified exception is caused by "unexpected end of stream"
     *
     * @param e the exception to be checked
     * @return true if the exception is caused by unexpected end of stream, otherwise false.
     */
    public static boolean isUnexpectedEndOfStream(Throwable e) {
        return containsAnyMessage(e, new String[]{"unexpected end of stream"});
    }

    public static boolean isConnectionReset(Throwable e) {
        return containsAnyMessage(e, new String[]{"econnreset", "connection reset"});
    }
}
