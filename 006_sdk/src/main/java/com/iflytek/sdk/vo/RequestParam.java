/*
 * Holds the headers and body map of one HTTP request in plain mutable fields; setters keep the
 * given references, and both fields stay null until set.
 */
package com.iflytek.sdk.vo;

import java.util.Map;

import org.apache.http.Header;

/**
 * function: 请求头部和主体参数
 **/
public class RequestParam {

    private Header[] headers;

    private Map<String, Object> bodyParam;

    public Header[] getHeaders() {
        return headers;
    }

    public void setHeaders(Header[] headers) {
        this.headers = headers;
    }

    public Map<String, Object> getBodyParam() {
        return bodyParam;
    }

    public void setBodyParam(Map<String, Object> bodyParam) {
        this.bodyParam = bodyParam;
    }
}
