/* Replaces the missing tracing SDK core: a small working stand-in written from the plug-ins' calls. */
package com.iflytek.fsp.flylog.sdk.java.core.brave.adapter;

import com.iflytek.fsp.flylog.sdk.java.core.brave.model.SpanModel;
import com.iflytek.fsp.flylog.sdk.java.core.brave.utils.Utils;

public class HttpClientResponseExceptionAdapter implements ClientResponseAdapter {

    private final Exception exception;

    public HttpClientResponseExceptionAdapter(Exception exception) {
        this.exception = exception;
    }

    @Override
    public void responseReceived(SpanModel span) {
        span.setStatus("error");
        span.setError(exception.getMessage());
        span.setErrorStack(Utils.getErrorStack(exception));
    }
}
