package com.solnorix.sdk;

/**
 * 环境枚举类
 */
public enum Environment2 {

    /**
     * 正式环境
     */
    PRODUCTION,

    /**
     * 测试环境
     */
    TEST
}
