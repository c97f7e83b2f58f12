/*
 * Read-only record of one call's outcome: a numeric code, a message, the result as a string and a
 * timestamp, all fixed when it is constructed.
 */
package com.iflytek.sdk.vo;

/**
 * function: 调用结果
 **/
public class Result {

    private int code;

    private String message;

    private String result;

    private long timestamp;

    public Result(int code, String message, String result, long timestamp) {
        this.code = code;
        this.message = message;
        this.result = result;
        this.timestamp = timestamp;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
