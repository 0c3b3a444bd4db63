package com.solnorix.clientupdate.task;

/**
 * 请求执行结果
 */
public enum ResultCode {
    /**
     * CheckTask produces only OK and ERROR.
     */
    OK,//正常完成

    ERROR,//一般性错误

    IO_ERROR,//io异常

    JSON_ERROR,//解析json异常

    INTERNAL_ERROR,

    UNKNOWN_ERROR,

    DNS_ERROR,//dns解析错误
}
