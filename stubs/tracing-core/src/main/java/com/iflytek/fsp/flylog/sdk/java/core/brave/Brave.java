/* Replaces the missing tracing SDK core: a small working stand-in written from the plug-ins' calls. */
package com.iflytek.fsp.flylog.sdk.java.core.brave;

import com.iflytek.fsp.flylog.sdk.java.core.brave.interceptor.ClientRequestTracer;
import com.iflytek.fsp.flylog.sdk.java.core.brave.interceptor.ClientResponseTracer;
import com.iflytek.fsp.flylog.sdk.java.core.brave.model.SpanModel;
import com.iflytek.fsp.flylog.sdk.java.core.brave.tracer.ClientTracer;
import com.iflytek.fsp.flylog.sdk.java.core.brave.tracer.LocalTracer;
import com.iflytek.fsp.flylog.sdk.java.core.brave.tracer.ServerTracer;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Entry point of the tracing core: holds the tracers, which share one reporter.
 */
public class Brave {

    private final SpanReporter reporter = new SpanReporter();
    private final LocalTracer localTracer = new LocalTracer(this);
    private final ClientTracer clientTracer = new ClientTracer(this);
    private final ServerTracer serverTracer = new ServerTracer(this);
    private final ClientRequestTracer clientRequestTracer = new ClientRequestTracer(clientTracer);
    private final ClientResponseTracer clientResponseTracer = new ClientResponseTracer(clientTracer);

    public LocalTracer localTracer() {
        return localTracer;
    }

    public ClientTracer clientTracer() {
        return clientTracer;
    }

    public ServerTracer serverTracer() {
        return serverTracer;
    }

    public ClientRequestTracer clientRequestTracer() {
        return clientRequestTracer;
    }

    public ClientResponseTracer clientResponseTracer() {
        return clientResponseTracer;
    }

    public SpanReporter reporter() {
        return reporter;
    }

    /**
     * A new span joins the thread's current local span, else its server span; with neither it
     * starts a new trace.
     */
    public SpanModel newSpan(String name, String kind) {
        SpanModel parent = localTracer.currentSpan().get();
        if (parent == null) {
            parent = serverTracer.currentSpan().getCurrentServerSpan().getSpan();
        }
        return parent == null ? new SpanModel(newId(), null, name, kind)
                : new SpanModel(parent.getTraceId(), parent.getId(), name, kind);
    }

    public static String newId() {
        return String.format("%016x", ThreadLocalRandom.current().nextLong());
    }
}
