/*
 * Computes a lowercase hex MD5 of an installed package's signing certificate. getSignatures asks
 * PackageManager for the package's signatures, md5Hex hashes each one, and getSignatureHash
 * returns the first hash. A null Context, empty package name, unknown package, missing signatures
 * or hashing error gives null.
 */
package com.solnorix.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.security.MessageDigest;

/**
 * Signature utility functions.
 */
public class SignatureUtils {
    public static String getSignatureHash(Context context, String packageName) {
        String result = null;
        if (context != null) {
            Signature[] signs = getSignatures(context, packageName);
            // With no signatures the result stays null; otherwise it is the hash of the first
            // signature.
            if ((signs != null) && (signs.length != 0)) {
                int N = signs.length;
                String[] hashCodes = new String[N];
                for (int i = 0; i < N; i++) {
                    hashCodes[i] = md5Hex(signs[i].toByteArray());
                }
                result = hashCodes[0];
            }
        }
        return result;
    }

    /**
     * Turns the 16 digest bytes into 32 hex characters, with the high nibble of each byte first.
     */
    private static final String md5Hex(byte[] data) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'a', 'b',
                'c', 'd', 'e', 'f'};
        String result = null;
        try {
            MessageDigest digest =
                    MessageDigest.getInstance("MD5");
            digest.update(data);
            byte[] digestBytes = digest.digest();
            int len = digestBytes.length;
            char[] hexChars = new char[len * 2];
            int index = 0;
            for (int i = 0; i < len; i++) {
                int value = digestBytes[i];
                // value is a sign-extended byte and the shift applies before the mask: 0xAB (-85)
                // >>> 4 leaves high bits set, and the 0xF mask keeps 0xA, giving 'a'; the next
                // line gives 'b'.
                hexChars[(index++)] = hexDigits[(0xF & value >>> 4)];
                hexChars[(index++)] = hexDigits[(value & 0xF)];
            }
            return new String(hexChars);
        } catch (Exception ignored) {
        }

        // Reached only when hashing threw, so null is returned.
        return result;
    }

    private static final Signature[] getSignatures(Context context, String packageName) {
        Signature[] signatures = null;
        // A null or empty package name returns null without querying PackageManager.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            // GET_SIGNATURES fills PackageInfo.signatures; an unknown package throws
            // NameNotFoundException, which is treated as null.
            pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (android.content.pm.PackageManager.NameNotFoundException ignored) {
            return null;
        }
        if (pi != null) {
            signatures = pi.signatures;
        }
        return signatures;
    }
}
