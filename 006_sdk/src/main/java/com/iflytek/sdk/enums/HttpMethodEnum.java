/*
 * HTTP verbs a caller can name; RequestService executes only GET and POST.
 */
package com.iflytek.sdk.enums;

/**
 * function: http请求类型
 **/
public enum  HttpMethodEnum {

    GET,POST,PUT,DELETE;
}
