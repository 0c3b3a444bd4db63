package com.solnorix.downloader.util;

import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class MimeTypeUtils {

    /**
     * Keys include the leading dot and are lowercase, matching what getMimeType extracts.
     */
    public final static Map<String, String> mimeTypes = new HashMap<>();

    static {
        mimeTypes.put(".3gp", "video/3gpp");
        mimeTypes.put(".apk", "application/vnd.android.package-archive");
        mimeTypes.put(".asf", "video/x-ms-asf");
        mimeTypes.put(".avi", "video/x-msvideo");
        mimeTypes.put(".bin", "application/octet-stream");
        mimeTypes.put(".bmp", "image/bmp");
        mimeTypes.put(".c", "text/plain");
        mimeTypes.put(".class", "application/octet-stream");
        mimeTypes.put(".conf", "text/plain");
        mimeTypes.put(".cpp", "text/plain");
        mimeTypes.put(".doc", "application/msword");
        mimeTypes.put(".exe", "application/octet-stream");
        mimeTypes.put(".gif", "image/gif");
        mimeTypes.put(".gtar", "application/x-gtar");
        mimeTypes.put(".gz", "application/x-gzip");
        mimeTypes.put(".h", "text/plain");
        mimeTypes.put(".htm", "text/html");
        mimeTypes.put(".html", "text/html");
        mimeTypes.put(".jar", "application/java-archive");
        mimeTypes.put(".java", "text/plain");
        mimeTypes.put(".jpeg", "image/jpeg");
        mimeTypes.put(".jpg", "image/jpeg");
        mimeTypes.put(".js", "application/x-javascript");
        mimeTypes.put(".log", "text/plain");
        mimeTypes.put(".m3u", "audio/x-mpegurl");
        mimeTypes.put(".m4a", "audio/mp4a-latm");
        mimeTypes.put(".m4b", "audio/mp4a-latm");
        mimeTypes.put(".m4p", "audio/mp4a-latm");
        mimeTypes.put(".m4u", "video/vnd.mpegurl");
        mimeTypes.put(".m4v", "video/x-m4v");
        mimeTypes.put(".mov", "video/quicktime");
        mimeTypes.put(".mp2", "audio/x-mpeg");
        mimeTypes.put(".mp3", "audio/x-mpeg");
        mimeTypes.put(".mp4", "video/mp4");
        mimeTypes.put(".mpc", "application/vnd.mpohun.certificate");
        mimeTypes.put(".mpe", "video/mpeg");
        mimeTypes.put(".mpeg", "video/mpeg");
        mimeTypes.put(".mpg", "video/mpeg");
        mimeTypes.put(".mpg4", "video/mp4");
        mimeTypes.put(".mpga", "audio/mpeg");
        mimeTypes.put(".msg", "application/vnd.ms-outlook");
        mimeTypes.put(".ogg", "audio/ogg");
        mimeTypes.put(".pdf", "application/pdf");
        mimeTypes.put(".png", "image/png");
        mimeTypes.put(".pps", "application/vnd.ms-powerpoint");
        mimeTypes.put(".ppt", "application/vnd.ms-powerpoint");
        mimeTypes.put(".prop", "text/plain");
        mimeTypes.put(".rar", "application/x-rar-compressed");
        mimeTypes.put(".rc", "text/plain");
        mimeTypes.put(".rmvb", "audio/x-pn-realaudio");
        mimeTypes.put(".rtf", "application/rtf");
        mimeTypes.put(".sh", "text/plain");
        mimeTypes.put(".tar", "application/x-tar");
        mimeTypes.put(".tgz", "application/x-compressed");
        mimeTypes.put(".txt", "text/plain");
        mimeTypes.put(".wav", "audio/x-wav");
        mimeTypes.put(".wma", "audio/x-ms-wma");
        mimeTypes.put(".wmv", "audio/x-ms-wmv");
        mimeTypes.put(".wps", "application/vnd.ms-works");
        mimeTypes.put(".xml", "text/plain");
        mimeTypes.put(".z", "application/x-compress");
        mimeTypes.put(".zip", "application/zip");
        mimeTypes.put("", "*/*");
    }

    public static long getAvailableSpace(File directory) {
        long space = 0;
        // API 9 and later use File.getUsableSpace; older versions multiply the block size by the
        // available block count, e.g. 4096 × 1000 = 4096000 bytes.
        if (android.os.Build.VERSION.SDK_INT >= 9) {
            space = directory.getUsableSpace();
        } else {
            StatFs sf = new StatFs(directory.getPath());
            long blockSize = sf.getBlockSize();
            space = blockSize * sf.getAvailableBlocks();
        }
        return space;
    }

    public static boolean hasEnoughSpace(File directory, long bytes) {
        // Free space must be strictly greater than the request, so exactly equal space counts as
        // not enough; a null directory also gives false.
        return directory != null && getAvailableSpace(directory) > bytes;
    }

    public static String getMimeType(File filePath) {
        // A null file keeps this generic type.
        String type = "*/*";
        if (filePath != null) {

            String fName = filePath.getName();
            // Only the last dot counts: "backup.tar.gz" gives ".gz" and application/x-gzip, and
            // "Report.PDF" gives application/pdf after lowercasing.
            int dotIndex = fName.lastIndexOf(".");
            if (dotIndex < 0) {
                // A name without a dot, such as "README", is treated as plain text.
                return "text/plain";
            }
            /* 获取文件的后缀名 */
            String extension = fName.substring(dotIndex, fName.length()).toLowerCase();
            if (!TextUtils.isEmpty(extension)) {
                // An extension missing from the table keeps the generic */*.
                type = mimeTypes.containsKey(extension) ? mimeTypes.get(extension) : type;
            } else {
                type = "text/plain";
            }
        }
        return type;
    }

    public static String getMimeType(String filePath) {
        // Builds a File only to reuse the name-based lookup; the file does not have to exist.
        return getMimeType(new File(filePath));
    }


    public static String getFileName(String url) {
        // Returns the text after the last slash, or the whole string when there is none; a query
        // string stays attached, e.g. "a/b.apk?x=1" gives "b.apk?x=1".
        return url.substring(url.lastIndexOf("/") + 1);
    }
}
