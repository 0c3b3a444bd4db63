package com.solnorix.downloader.util;

import android.database.Cursor;

import java.io.Closeable;

public class StreamUtils {

    public static void closeQuietly(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Closes each stream that is not null; a failure to close one does not keep the next open.
     */
    public static void closeStreams(Closeable... streams) {
        for (Closeable stream : streams) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    // The failure is only printed, so the loop goes on to close the remaining
                    // streams.
                    e.printStackTrace();
                }
            }
        }
    }
}
