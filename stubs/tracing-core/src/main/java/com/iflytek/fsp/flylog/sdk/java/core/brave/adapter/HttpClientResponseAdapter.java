/* Replaces the missing tracing SDK core: a small working stand-in written from the plug-ins' calls. */
package com.iflytek.fsp.flylog.sdk.java.core.brave.adapter;

import com.iflytek.fsp.flylog.sdk.java.core.brave.model.SpanModel;

public class HttpClientResponseAdapter implements ClientResponseAdapter {

    private final HttpResponse response;

    public HttpClientResponseAdapter(HttpResponse response) {
        this.response = response;
    }

    @Override
    public void responseReceived(SpanModel span) {
        span.setStatus(response.getHttpStatusCode());
    }
}
