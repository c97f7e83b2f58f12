/*
 * Holds a numeric code and a message text for a notice shown on a page, set and read through plain
 * accessors.
 */
package com.iflytek.model;

/**
 * 页面提示信息
 */
public class Result {

    private int code;

    private String result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
