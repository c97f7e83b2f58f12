/* Replaces the missing tracing SDK core: a small working stand-in written from the plug-ins' calls. */
package com.iflytek.fsp.flylog.sdk.java.core.brave.interceptor;

import com.iflytek.fsp.flylog.sdk.java.core.brave.adapter.HttpClientRequestAdapter;
import com.iflytek.fsp.flylog.sdk.java.core.brave.model.Annotation;
import com.iflytek.fsp.flylog.sdk.java.core.brave.model.SpanModel;
import com.iflytek.fsp.flylog.sdk.java.core.brave.tracer.ClientTracer;

/**
 * Opens the client span of an outgoing HTTP request and puts its trace ids on the request.
 */
public class ClientRequestTracer {

    public static final String TRACE_ID_HEADER = "X-Flylog-TraceId";

    public static final String SPAN_ID_HEADER = "X-Flylog-SpanId";

    private final ClientTracer clientTracer;

    public ClientRequestTracer(ClientTracer clientTracer) {
        this.clientTracer = clientTracer;
    }

    public void beginTrace(HttpClientRequestAdapter adapter, Annotation endpoint) {
        SpanModel span = clientTracer.startNewSpan(adapter.getSpanName());
        span.setEndpoint(endpoint);
        clientTracer.submitType(adapter.getComponentName());
        clientTracer.submitParam(adapter.getParams());
        clientTracer.setClientSent(adapter.getAddress());
        adapter.addHeader(TRACE_ID_HEADER, span.getTraceId());
        adapter.addHeader(SPAN_ID_HEADER, span.getId());
    }
}
