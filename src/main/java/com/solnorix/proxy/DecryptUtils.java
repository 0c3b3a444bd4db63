/*
 * Decodes an encrypted host string in two steps: DES decryption with the download hosts key, then
 * StringDecoder. If a step throws, the value reached so far is returned. When decryption itself
 * fails, that is the original input.
 */
package com.solnorix.proxy;

import com.solnorix.encrypt.DESKeyInfoManager;
import com.solnorix.encrypt.DESUtils;
import com.solnorix.sdk.Logger;
import com.solnorix.sdk.StringDecoder;

/**
 * 解析下载IP地址代理文件的工具类
 */
public class DecryptUtils {

    public static String decrypt(String encodedStr){
        String decryptedHost = null;
        try{
            encodedStr = DESUtils.decrypt(encodedStr, DESKeyInfoManager.getInstance()
                    .getDownloadHostsKey());
            Logger.logDebug("Utils", "decrypt-->" + encodedStr);
            decryptedHost = StringDecoder.decode(encodedStr);
        } catch (Exception e){
            decryptedHost = encodedStr;
            e.printStackTrace();
        }
        return decryptedHost;
    }
}
