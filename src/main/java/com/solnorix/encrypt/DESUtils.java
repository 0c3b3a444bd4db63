/*
 * Encrypts a UTF-8 string into hex text and decrypts such hex back, using DES in ECB mode with
 * PKCS5 padding and a key given as hex. getKey supplies that key from native code in a library
 * loaded when the class initializes. DESKeyInfoManager pairs getKey with both calls, so encrypt
 * and decrypt must receive the same key.
 */
package com.solnorix.encrypt;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class DESUtils {
    private static String keyString = "";

    static{
        // Runs once on class load; if the library cannot load, the class fails to initialize and
        // every method throws, not only getKey.
        System.loadLibrary("wlqq_security");
    }

    /** DES加密字符串
     *
     * @param data 待加密字符串
     * @param key  加密私钥,十六进制加密秘钥字符串（长度必须是16)
     * @return 加密后的十六进制字符串
     * @throws java.io.UnsupportedEncodingException
     * @throws java.security.InvalidKeyException
     * @throws java.security.NoSuchAlgorithmException
     * @throws javax.crypto.BadPaddingException
     * @throws javax.crypto.IllegalBlockSizeException
     */
    public static String encrypt(String data, String key) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // 根据密钥转换为key规则
        byte[] tmpBytes = HexCodec.hexToBytes(key);
        // DES takes an 8-byte key, so the hex must decode to 8 bytes (16 hex digits), or
        // cipher.init throws InvalidKeyException.
        SecretKeySpec secKey = new SecretKeySpec(tmpBytes, "DES");

        // 加密
        byte[] bytes = data.getBytes("UTF-8");
        // PKCS5 padding rounds the input up to the next multiple of 8 bytes, adding a full block
        // when it is already aligned: 10 UTF-8 bytes become 16 bytes (32 hex digits), and 8 bytes
        // also become 16.
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secKey);
        byte[] cipherByte = cipher.doFinal(bytes);
        return HexCodec.bytesToHex(cipherByte);
    }

    /** DES解密十六进制字符串
     *
     * @param data 待解密的十六进制字符串
     * @param key  加密私钥,十六进制加密秘钥字符串（长度必须是16)
     * @return 解密后的原始字符串
     * @throws java.io.UnsupportedEncodingException
     * @throws java.security.InvalidKeyException
     * @throws java.security.NoSuchAlgorithmException
     * @throws javax.crypto.BadPaddingException
     * @throws javax.crypto.IllegalBlockSizeException
     */
    public static String decrypt(String data, String key) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // 根据密钥转换为key规则
        byte[] tmpBytes = HexCodec.hexToBytes(key);
        SecretKeySpec secKey = new SecretKeySpec(tmpBytes, "DES");

        // 解密
        byte[] bytes = HexCodec.hexToBytes(data);
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secKey);
        // A wrong key or altered hex usually fails the padding check here with
        // BadPaddingException, which the callers catch.
        byte[] cipherByte = cipher.doFinal(bytes);
        return new String(cipherByte, "UTF-8");

    }

    /**
     * Implemented in the native library; the Java side only passes the Context.
     */
    public native static String getKey(Context context);
}
