/*
 * Supplies the download host as a process-wide singleton. On the first request it reads the saved
 * encrypted host list from preferences, or a bundled default when none is saved, and saves that
 * value back. It then decrypts the list as a JSON array and picks one entry at random. The chosen
 * host is cached in currentHost and returned on later calls. When the list yields no usable host,
 * the mode switches to manual and the host comes from a manual proxy strategy instead.
 */
package com.solnorix.proxy;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.solnorix.encrypt.DESKeyInfoManager;
import com.solnorix.encrypt.DESUtils;
import com.solnorix.proxy.host.HostProvider;
import com.solnorix.proxy.host.HostSource;
import com.solnorix.proxy.mode.ProxyMode;
import com.solnorix.proxy.strategy.ProxyStrategy;
import com.solnorix.proxy.strategy.impl.ManualProxyStrategy;
import com.solnorix.proxy.strategy.impl.NoProxyStrategy;
import com.solnorix.sdk.AppContext;
import com.solnorix.sdk.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;

/**
 * 采用IP代理方式配置下载地址的配置池管理器
 */
public class ProxyHostPoolManager implements HostSource {

    private static final ProxyHostPoolManager instance = new ProxyHostPoolManager();

    //标记全部的host是否获取
    private boolean loaded = false;

    /**
     * Host handed out by getHost. Once it is non-empty it is returned unchanged, and no new pick
     * is made.
     */
    private String currentHost;

    private Random random = new Random();

    //所有的host 池
    private final CopyOnWriteArrayList<String> hostPool = new CopyOnWriteArrayList<>();

    private ArrayList<String> excludedHosts;

    /**
     * 代理模式，默认为自动模式
     */
    private ProxyMode mode = ProxyMode.AUTO;

    /**
     * Created by setMode or, when still null, by resolveHost. loadHosts clears it.
     */
    private ProxyStrategy proxyStrategy;

    private ProxyHostPoolManager(){
    }

    public static ProxyHostPoolManager getInstance() {
        return instance;
    }

    /**
     * Returns null for a null or empty pool. A pool with one entry returns that entry directly;
     * otherwise a random index in [0, size) is used. For example, a pool of three gives
     * nextInt(3), so index 0, 1 or 2. If get throws, the first entry is used instead.
     */
    private String pickRandomHost(List<String> pool){
        if (pool == null || pool.isEmpty()){
            return null;
        }
        int size = pool.size();
        String host;
        if (size == 1){
            host = pool.get(0);
        } else {
            int index = random.nextInt(size);
            try {
                host = pool.get(index);
            } catch (Exception e){
                e.printStackTrace();
                host = pool.get(0);
            }
        }
        return host;
    }

    /**
     * AUTO assigns no strategy, so proxyStrategy keeps whatever it held. MANUAL and NULL each
     * install a fresh strategy object.
     */
    private void setMode(ProxyMode mode){
        this.mode = mode;
        if (this.mode == ProxyMode.MANUAL){
            proxyStrategy = new ManualProxyStrategy();
        } else if (this.mode == ProxyMode.NULL){
            proxyStrategy = new NoProxyStrategy();
        }
    }

    private void loadHosts(String hosts){
        setMode(ProxyMode.AUTO);
        // Cleared after setMode so a strategy from an earlier mode is not reused. resolveHost
        // creates a new one when it needs it.
        proxyStrategy = null;
        // A config that is empty, or holds only line breaks, is replaced by the bundled default.
        // HostProvider.DEBUG decides whether the debug or the release default is used.
        if (TextUtils.isEmpty(hosts) || TextUtils.isEmpty(hosts.replace("\n", "").replace("\r", ""))){
            if (HostProvider.DEBUG){
                hosts = AppContext.getContext().getString(StringResIds.debug_default_ip_proxy_host);
            } else {
                hosts = AppContext.getContext().getString(StringResIds.release_default_ip_proxy_host);
            }
        }
        // Line breaks are stripped so that the stored value and the decryption input are one
        // continuous string.
        hosts = hosts.replace("\n", "").replace("\r", "");
        // The config is saved before decryption is tried, so a default used here is stored and
        // read back on the next load.
        saveConfig(hosts);
        String decryptedHosts = null;
        try{
            decryptedHosts = DESUtils.decrypt(hosts, DESKeyInfoManager.getInstance().getDownloadHostsKey());
        } catch (Exception e){
            e.printStackTrace();
        }
        try {
            Logger.logDebug("ProxyHostPoolManager", "all ip proxy host address-->" + decryptedHosts);
            // Any exception while parsing leaves the pool and currentHost unchanged and skips the
            // rest of this block.
            JSONArray array = new JSONArray(decryptedHosts);
            int size = array.length();
            List<String> fixedHost = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                String host = array.optString(i);
                // Empty entries and the text null, in any letter case, are skipped.
                if (!TextUtils.isEmpty(host) && !host.equalsIgnoreCase("null")) {
                    fixedHost.add(host);
                }
            }
            // The pool is replaced, not merged, with the entries just parsed.
            this.hostPool.clear();
            this.hostPool.addAll(fixedHost);

            if (excludedHosts !=null && !excludedHosts.isEmpty()){
                hostPool.removeAll(excludedHosts);
            }

            // When hosts are available, the current host is picked now. Otherwise manual mode is
            // set so that resolveHost falls back to the manual strategy.
            if (!hostPool.isEmpty()) {
                currentHost = pickRandomHost(hostPool);
            } else {
                setMode(ProxyMode.MANUAL);
            }
            loaded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveConfig(String config) {
        if (!TextUtils.isEmpty(config) ) {
            try {
                SharedPreferences settings = AppContext.getContext().getSharedPreferences(ProxyConstants.PROXY_HOST_POOL_PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString(ProxyConstants.PROXY_HOST_POOL_PREFS_KEY, config);
                // apply writes asynchronously and exists from API level 9. commit is the
                // synchronous fallback for older levels.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    editor.apply();
                } else {
                    editor.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void reloadHosts(){
        String config = readSavedConfig();
        loadHosts(config);
    }

    /**
     * loaded is set to true here even when loadHosts returned before setting it, so a failed load
     * is not retried on the next call.
     */
    private void ensureInitialized() {
        if (!loaded) {
            reloadHosts();
            loaded = true;
        }
    }

    /**
     * Tries sources in order: the cached currentHost, then a random pool entry, then the address
     * from the matching strategy, created on demand, but only in MANUAL or NULL mode. In AUTO mode
     * with an empty pool the result is null. With a two-entry pool, the first call caches one
     * entry and every later call returns that same entry.
     */
    private String resolveHost() {
        ensureInitialized();
        if (TextUtils.isEmpty(currentHost)){
            currentHost = pickRandomHost(hostPool);
            if (TextUtils.isEmpty(currentHost)){
                if (mode == ProxyMode.MANUAL){
                    if (proxyStrategy == null){
                        proxyStrategy = new ManualProxyStrategy();
                    }
                    currentHost = proxyStrategy.getProxyAddress();
                    Logger.logDebug("ProxyHostPoolManager", "manual proxy-->" + currentHost);
                } else if (mode == ProxyMode.NULL){
                    if (proxyStrategy == null){
                        proxyStrategy = new NoProxyStrategy();
                    }
                    currentHost = proxyStrategy.getProxyAddress();
                }
            }
        }
        return currentHost;
    }

    private String readSavedConfig() {
        String configs= null;
        try {
            SharedPreferences settings = AppContext.getContext().getSharedPreferences(ProxyConstants.PROXY_HOST_POOL_PREFS_NAME, Context.MODE_PRIVATE);
            configs = settings.getString(ProxyConstants.PROXY_HOST_POOL_PREFS_KEY, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return configs;
    }

    @Override
    public String getHost() {
        return resolveHost();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
