package com.solnorix.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.solnorix.clientupdate.request.UrlBuilder;
import com.solnorix.encrypt.DESKeyInfoManager;
import com.solnorix.encrypt.DESUtils;
import com.solnorix.proxy.host.HostProvider;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyConfigAndProxyHostsTest {

    private static final String HOSTS_KEY = "0F1E2D3C4B5A6978";
    private static final String API = "https://appstore.example/appstore/get-update-record.do";

    private Context context;
    private String encryptedConfig;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Each test is a new process: the singletons start unloaded.
        set(ProxyHostPoolManager.getInstance(), "loaded", false);
        set(ProxyHostPoolManager.getInstance(), "currentHost", null);
        Field pool = ProxyHostPoolManager.class.getDeclaredField("hostPool");
        pool.setAccessible(true);
        ((List) pool.get(ProxyHostPoolManager.getInstance())).clear();
        set(DESKeyInfoManager.getInstance(), "loaded", false);
        encryptedConfig = DESUtils.encrypt("{\"DOWNLOAD_HOSTS_KEY\":\"" + HOSTS_KEY + "\"}", DESUtils.getKey(context));
    }

    private static void set(Object owner, String name, Object value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    private void saveHosts(String json) throws Exception {
        context.getSharedPreferences("prefs_xx_oo_info", Context.MODE_PRIVATE).edit()
                .putString("key_xx_oo_info", DESUtils.encrypt(json, HOSTS_KEY)).commit();
    }

    @Test
    public void keyConfigIsSavedEncryptedAgainAndReadBackAfterARestart() throws Exception {
        DESKeyInfoManager.getInstance().update(encryptedConfig);
        assertEquals(HOSTS_KEY, DESKeyInfoManager.getInstance().getDownloadHostsKey());

        String saved = context.getSharedPreferences("prfs_des_key_info", Context.MODE_PRIVATE)
                .getString("key_des_key_info", null);
        assertEquals(encryptedConfig, DESUtils.decrypt(saved, DESUtils.getKey(context)));

        set(DESKeyInfoManager.getInstance(), "loaded", false);
        assertEquals(HOSTS_KEY, DESKeyInfoManager.getInstance().getDownloadHostsKey());
    }

    @Test
    public void theSavedHostReplacesTheUrlsOwnWhichGoesInFr() throws Exception {
        DESKeyInfoManager.getInstance().update(encryptedConfig);
        saveHosts("[\"http://127.0.0.1:9\", null, \"\"]");

        assertEquals("http://127.0.0.1:9", HostProvider.getHost());
        assertEquals("http://127.0.0.1:9/appstore/get-update-record.do?fr=appstore.example&pn=com.a&vn=1.0%201",
                UrlBuilder.buildUrl(API, new BasicNameValuePair("pn", "com.a"), new BasicNameValuePair("vn", "1.0 1")));
    }

    @Test
    public void anEmptyHostListTurnsToTheManualAddress() throws Exception {
        DESKeyInfoManager.getInstance().update(encryptedConfig);
        saveHosts("[]");
        context.getSharedPreferences("prefs_proxy_address", Context.MODE_PRIVATE).edit()
                .putString("manual_proxy_address", DESUtils.encrypt("http://127.0.0.1:7", HOSTS_KEY)).commit();

        assertEquals("http://127.0.0.1:7", HostProvider.getHost());
    }

    @Test
    public void withNoHostTheUrlKeepsItsOwn() {
        assertNull(HostProvider.getHost());
        assertEquals(API + "?pn=com.a", UrlBuilder.buildUrl(API, new BasicNameValuePair("pn", "com.a")));
    }
}
