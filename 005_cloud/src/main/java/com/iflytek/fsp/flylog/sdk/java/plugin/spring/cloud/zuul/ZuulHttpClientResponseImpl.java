/*
 * Exposes the servlet response status of the current Zuul request so the tracer can record it.
 */
package com.iflytek.fsp.flylog.sdk.java.plugin.spring.cloud.zuul;

import com.iflytek.fsp.flylog.sdk.java.core.brave.adapter.HttpResponse;
import com.netflix.zuul.context.RequestContext;

public class ZuulHttpClientResponseImpl implements HttpResponse {

    private final RequestContext requestContext;

    public ZuulHttpClientResponseImpl(RequestContext requestContext) {
        this.requestContext = requestContext;
    }

    /**
     * 服务端返回状态码
     */
    public String getHttpStatusCode() {
        // The int status becomes text, e.g. 404 becomes "404".
        return String.valueOf(requestContext.getResponse().getStatus());
    }

}
