/*
 * Converts between bytes and uppercase hex text, two digits per byte.
 */
package com.solnorix.encrypt;

/**
 * Hex text of bytes, as the DES data is stored and passed.
 */
public class HexCodec {

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    public static byte[] hexToBytes(String hex) {
        // Integer division halves the length, so an odd-length string loses its last digit: "ABC"
        // gives one byte, read from "AB".
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    public static String bytesToHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask after the shift undoes sign extension: byte -1 shifts to -1, and & 0xF
            // keeps 15, which writes "FF".
            chars[i * 2] = DIGITS[(bytes[i] >> 4) & 0xF];
            chars[i * 2 + 1] = DIGITS[bytes[i] & 0xF];
        }
        return new String(chars);
    }
}
