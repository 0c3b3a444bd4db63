/*
 * Lists the reasons a download can end in error, each with an integer code and a message that is
 * null for some entries. fromCode maps a stored code back by scanning every constant and returns
 * NO for any code it does not know, so callers never get null.
 */
package com.solnorix.downloader;

public enum DownloadError {
    NO(0, null),
    INVALID_URL(1, "资源地址不合法"),
    NO_SD_CARD(2, "SD 卡不可写"),
    NO_AVAILABLE_STORAGE(3, "存储空间不足"),
    CAN_NOT_CREATE_FOLDER(4, "无法创建目录"),
    CAN_NOT_CREATE_FILE(5, "无法创建文件"),
    CAN_NOT_DELETE_FILE(6, "无法删除文件"),
    NO_NETWORK(7, "网络断开, 请检查网络"),
    NETWORK_NOT_MATCH(8, "网络不支持下载"),
    EMPTY_CONTENT(9, "资源空"),
    NO_RESOURCE_URL(10, "无法解析出资源地址"),
    ERROR_RESPONSE_CODE(11, "返回码不支持下载"),
    TOO_MANY_REDIRECTS(12, "重定向过多, 自动取消"),
    CAN_NOT_SEEK_FILE(13, null),
    FILE_MISS(14, "文件丢失"),
    FILE_LENGTH_NOT_MATCH(15, "文件长度不匹配"),
    VERIFY_FAILED(16, "文件校验失败"),
    EXCEPTION(17, null),
    NOT_WANTED_NETWORK(18, null);

    /**
     * The codes 0 to 18 are all distinct, so fromCode matches at most one constant.
     */
    public final int code;
    public final String message;

    DownloadError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static DownloadError fromCode(int errorCode) {
        DownloadError[] errors = values();
        int length = errors.length;

        for (int index = 0; index < length; ++index) {
            DownloadError error = errors[index];
            if (error.code == errorCode) {
                return error;
            }
        }

        return NO;
    }
}
