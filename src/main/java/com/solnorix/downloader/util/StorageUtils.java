/*
 * Tells whether a path lies under the external storage directory, by a plain string prefix test
 * against that directory's absolute path.
 */
package com.solnorix.downloader.util;

import android.os.Environment;

import java.io.File;

public class StorageUtils {

    public static boolean isInExternalStorage(String filePath) {
        File externalStorage = Environment.getExternalStorageDirectory();
        return externalStorage != null && filePath.startsWith(externalStorage.getAbsolutePath());
    }
}
