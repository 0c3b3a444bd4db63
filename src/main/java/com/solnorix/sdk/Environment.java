package com.solnorix.sdk;

/**
 * 环境枚举类
 */
public enum Environment {

    /**
     * 正式环境
     */
    PRODUCTION,

    /**
     * 测试环境
     */
    TEST
}
