/*
 * Preference file name and key under which the encrypted host configuration is stored.
 */
package com.solnorix.proxy;

/**
 * IP代理配置使用的常量，只为内部使用
 */
public final class ProxyConstants {

    static final String PROXY_HOST_POOL_PREFS_NAME = "prefs_xx_oo_info";
    static final String PROXY_HOST_POOL_PREFS_KEY = "key_xx_oo_info";
}
