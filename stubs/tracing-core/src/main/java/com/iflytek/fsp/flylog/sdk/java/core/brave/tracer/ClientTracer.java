/* Replaces the missing tracing SDK core: a small working stand-in written from the plug-ins' calls. */
package com.iflytek.fsp.flylog.sdk.java.core.brave.tracer;

import com.iflytek.fsp.flylog.sdk.java.core.brave.Brave;
import com.iflytek.fsp.flylog.sdk.java.core.brave.model.Address;
import com.iflytek.fsp.flylog.sdk.java.core.brave.model.SpanModel;
import com.iflytek.fsp.flylog.sdk.java.logger.config.Config;

/**
 * Spans of calls to other services: started, sent to a peer, then received and reported.
 */
public class ClientTracer extends AbstractTracer {

    private final SpanHolder currentSpan = new SpanHolder();

    public ClientTracer(Brave brave) {
        super(brave);
    }

    public SpanHolder currentSpan() {
        return currentSpan;
    }

    @Override
    protected SpanModel span() {
        return currentSpan.get();
    }

    public SpanModel startNewSpan(String name) {
        SpanModel span = brave.newSpan(name, "client");
        span.setEndpoint(Config.getConfig().getEndpoint());
        currentSpan.setCurrentSpan(span);
        return span;
    }

    public void setClientSent(Address address) {
        SpanModel span = currentSpan.get();
        if (span != null) {
            span.setAddress(address);
        }
    }

    public void setClientReceived() {
        SpanModel span = currentSpan.get();
        if (span != null) {
            currentSpan.setCurrentSpan(null);
            brave.reporter().report(span);
        }
    }
}
