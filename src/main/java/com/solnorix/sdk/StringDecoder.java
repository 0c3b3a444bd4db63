package com.solnorix.sdk;

/**
 * Stands where the code undoes the hiding of its own host strings. No such decoding is written
 * here: the input is handed back unchanged.
 */
public class StringDecoder {

    public static String decode(String str) {
        // Returns the input unchanged, null included.
        return str;
    }
}
