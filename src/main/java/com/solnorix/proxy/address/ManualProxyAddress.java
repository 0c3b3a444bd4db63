/*
 * Reads the manually set proxy address, stored encrypted in a private preferences file, and
 * decrypts it with DecryptUtils. Returns null when no value is stored or the stored value is
 * empty, so no decryption is attempted then.
 */
package com.solnorix.proxy.address;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.solnorix.proxy.DecryptUtils;
import com.solnorix.sdk.AppContext;

public class ManualProxyAddress {

    public static String getManualProxyAddress() {
        Context context = AppContext.getContext();
        SharedPreferences preferences = context.getSharedPreferences(
                "prefs_proxy_address", Context.MODE_PRIVATE);
        String encryptedAddress = preferences.getString("manual_proxy_address", null);
        return TextUtils.isEmpty(encryptedAddress) ? null : DecryptUtils.decrypt(encryptedAddress);
    }

}
