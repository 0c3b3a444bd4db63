/*
 * Keeps a key configuration that arrives as DES-encrypted hex text of JSON. update stores that
 * text in private preferences, then decrypts it with the key from DESUtils.getKey and parses the
 * JSON into one static KeyInfo. Readers such as getDownloadHostsKey call ensureLoaded first. Until
 * a parse has succeeded, ensureLoaded reads the stored value through readSavedConfig and hands the
 * result to update. AppContext must hold a Context before any of this runs, since storage and key
 * lookup both use it.
 */
package com.solnorix.encrypt;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.solnorix.sdk.AppContext;
import com.solnorix.sdk.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class DESKeyInfoManager {

    private static final DESKeyInfoManager instance = new DESKeyInfoManager();
    /**
     * Static and shared through the single instance; its fields keep Java defaults (0 and null)
     * until a parse succeeds.
     */
    private static final KeyInfo keyInfo = new KeyInfo();

    /**
     * Set only after the JSON parses, so a failed decrypt or parse leaves it false and the next
     * getter tries loading from preferences again.
     */
    private boolean loaded = false;

    private DESKeyInfoManager() {

    }

    public static DESKeyInfoManager getInstance() {
        return instance;
    }

    /**
     * Empty or malformed input leaves keyInfo and loaded unchanged; a JSONException is printed,
     * not thrown.
     */
    private void parseConfig(String config) {
        Logger.logDebug("DESKeyInfoManager", config);
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject root = new JSONObject(config);
                keyInfo.tokenOfNoSid = root.optInt("TOKEN_OF_NO_SID", -1);
                keyInfo.tokenOfNoSession = root.optString("TOKEN_OF_NO_SESSION", "");
                keyInfo.downloadHostsKey = root.optString("DOWNLOAD_HOSTS_KEY");
                keyInfo.publicKey = root.optString("PUBLIC_KEY");
                keyInfo.ssoPublicKey = root.optString("SSO_PUBLIC_KEY");
                keyInfo.ssoTokenOfNoSession = root.optString("SSO_TOKEN_OF_NO_SESSION", "");
                // Fallback chain: a missing SSO sid takes the plain sid, and the UOMS fields below
                // fall back to the SSO ones, so these lines must stay in this order. For example,
                // JSON with only TOKEN_OF_NO_SID 5 gives ssoSidOfNoSession 5 and
                // uomsSidOfNoSession 5.
                keyInfo.ssoSidOfNoSession = root.optInt("SSO_SID_OF_NO_SESSION", keyInfo.tokenOfNoSid);
                keyInfo.uomsPublicKey = root.optString("UOMS_PUBLIC_KEY", keyInfo.ssoPublicKey);
                keyInfo.uomsTokenOfNoSession = root.optString("UOMS_TOKEN_OF_NO_SESSION", keyInfo.ssoTokenOfNoSession);
                keyInfo.uomsSidOfNoSession = root.optInt("UOMS_SID_OF_NO_SESSION", keyInfo.ssoSidOfNoSession);
                loaded = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadConfig() {
        update(readSavedConfig());
    }

    private void saveConfig(String config) {
        if (!TextUtils.isEmpty(config)) {
            try {
                final Context context = AppContext.getContext();
                SharedPreferences preferences =
                        context.getSharedPreferences("prfs_des_key_info", Context.MODE_PRIVATE);
                // Encrypts the already-encrypted input once more, so the stored value carries two
                // DES layers. readSavedConfig removes only the outer layer, which gives back the
                // same form that update accepts.
                String encrypt = DESUtils.encrypt(config, DESUtils.getKey(context));
                if (!TextUtils.isEmpty(encrypt)) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("key_des_key_info", encrypt);
                    // apply writes asynchronously and exists from API 9; commit is the blocking
                    // fallback for older releases.
                    if (Build.VERSION.SDK_INT >= 9) {
                        editor.apply();
                    } else {
                        editor.commit();
                    }
                }
            } catch (Exception e) {
                // Any failure here, such as a null Context or a key error, only prints and skips
                // the write.
                e.printStackTrace();
            }
        }
    }

    private void ensureLoaded() {
        if (!loaded) {
            loadConfig();
        }
    }

    /**
     * Returns null when nothing is stored or decryption fails; update then does nothing and
     * getters keep the defaults.
     */
    private String readSavedConfig() {
        String config = null;
        final Context context = AppContext.getContext();
        SharedPreferences preferences =
                context.getSharedPreferences("prfs_des_key_info", Context.MODE_PRIVATE);
        String encryptConfig = preferences.getString("key_des_key_info", null);
        if (!TextUtils.isEmpty(encryptConfig)) {
            try {
                config = DESUtils.decrypt(encryptConfig, DESUtils.getKey(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return config;
    }

    public void update(String encryptConfig) {
        if (!TextUtils.isEmpty(encryptConfig)) {
            try {
                // Saves before parsing, so input that then fails to decrypt or parse is still
                // stored, and later ensureLoaded calls retry it.
                saveConfig(encryptConfig);
                Logger.logDebug("DESKeyInfoManager", "Encrypted config info-->" + encryptConfig);
                parseConfig(DESUtils.decrypt(encryptConfig, DESUtils.getKey(AppContext.getContext())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when no config has loaded, or an empty string when the JSON lacks the field,
     * since optString defaults to "".
     */
    public String getDownloadHostsKey() {
        ensureLoaded();
        return keyInfo.downloadHostsKey;
    }

    /**
     * The fields of the key config that parseConfig reads.
     */
    static class KeyInfo {
        /**
         * Defaults to -1 when absent from the JSON and is the fallback for ssoSidOfNoSession.
         */
        int tokenOfNoSid;
        String tokenOfNoSession;
        String downloadHostsKey;
        String publicKey;
        String ssoPublicKey;
        String ssoTokenOfNoSession;
        int ssoSidOfNoSession;
        String uomsPublicKey;
        String uomsTokenOfNoSession;
        int uomsSidOfNoSession;
    }
}
