/*
 * Computes a file's MD5 as lowercase hex by streaming the file through MessageDigest in 1 KB
 * chunks. Any failure, such as a missing file, is logged and yields null.
 */
package com.solnorix.sdk;

import android.util.Log;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileMd5 {

    public static String computeFileMd5(String filePath) {
        String md5 = null;
        InputStream is = null;

        try {
            is = new FileInputStream(filePath);
            byte[] buffer = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            int numRead = 0;
            // read returns -1 at end of file and may return 0, so only positive counts feed the
            // digest; the loop ends after the -1 read.
            while (numRead != -1) {
                numRead = is.read(buffer);
                if (numRead > 0)
                    digest.update(buffer, 0, numRead);
            }
            byte[] md5Bytes = digest.digest();
            md5 = toHex(md5Bytes);
        } catch (Exception e) {
            Log.e("MD5", "failed due to :　" + e);
        } finally {
            // Closing in finally releases the file handle on success and on failure; a close error
            // is only logged and keeps any hash already computed.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    Log.e("MD5", "failed due to :　" + e);
                }
            }
        }
        return md5;
    }

    private static String toHex(byte[] digest) {
        String hash = "";

        for (int i = 0; i < digest.length; i++) {

            // Masking turns a negative byte such as -1 into 255, so it prints as ff rather than a
            // signed value.
            int byteVal = digest[i] & 0xff;
            // Integer.toString drops leading zeros, so values below 16 get a zero in front: byte
            // 0x0A gives "0a", not "a", which keeps the MD5 at 32 characters.
            if (byteVal < 0x10)
                hash += "0";
            hash += Integer.toString(byteVal, 16);
        }

        return hash;
    }

}
