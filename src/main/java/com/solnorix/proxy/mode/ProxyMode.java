package com.solnorix.proxy.mode;

/**
 * 代理模式
 */
public enum ProxyMode {
    /**
     * 无代理
     */
    NULL,

    /**
     * 当前代理
     */
    AUTO,

    /**
     * 探路者模式
     */
    SCAN,

    /**
     * 手动设定
     */
    MANUAL,
}
