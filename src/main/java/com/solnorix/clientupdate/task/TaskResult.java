/*
 * Holds one CheckTask outcome: a ResultCode, a payload that is an UpdateInfo or null on success,
 * an optional message and the caught Throwable. Its values are set only in the constructor.
 */
package com.solnorix.clientupdate.task;

class TaskResult {
    private Object data;
    private String message;
    private ResultCode code;
    private Throwable error;

    public TaskResult(ResultCode code, Object data, String message, Throwable error) {
        this.code = code;
        this.data = data;
        this.message = message;
        this.error = error;
    }

    public ResultCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getError() {
        return error;
    }

    public Object getData() {
        return data;
    }
}
