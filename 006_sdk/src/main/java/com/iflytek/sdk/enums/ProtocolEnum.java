/*
 * Lists the two request protocols, each holding its lowercase scheme text as its label.
 */
package com.iflytek.sdk.enums;

/**
 * function: 请求协议
 **/
public enum ProtocolEnum {

    HTTP("http"), HTTPS("https");

    private final String label;

    ProtocolEnum(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
