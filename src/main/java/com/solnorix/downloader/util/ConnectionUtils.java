package com.solnorix.downloader.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class ConnectionUtils {

    private static final int TIMEOUT_MILLIS = 30 * 1000;

    public static HttpURLConnection openConnection(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Both timeouts are 30 s, so a stalled connect or read throws instead of blocking the
        // download thread indefinitely.
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        return connection;
    }

    /**
     * The Content-Length header as a long, so a length past 2 GB is kept; -1 when it is missing or
     * not a number, as getContentLength gives.
     */
    public static long getContentLength(HttpURLConnection connection) {
        try {
            // A missing header gives null here, and parseLong throws NumberFormatException for
            // null too, so that case also returns -1.
            return Long.parseLong(connection.getHeaderField("Content-Length"));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static void closeConnection(HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
