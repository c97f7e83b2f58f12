/*
 * Exposes a Feign Response's status code to the tracing layer as text, so a 404 response reports
 * "404".
 */
package com.iflytek.fsp.flylog.sdk.java.plugin.spring.cloud.feign;

import com.iflytek.fsp.flylog.sdk.java.core.brave.adapter.HttpResponse;

import feign.Response;

public class FeignHttpClientResponseImpl implements HttpResponse {
    private Response response;

    public FeignHttpClientResponseImpl(Response response){
        this.response=response;
    }

    @Override
    public String getHttpStatusCode() {
        return String.valueOf(response.status());
    }
}
