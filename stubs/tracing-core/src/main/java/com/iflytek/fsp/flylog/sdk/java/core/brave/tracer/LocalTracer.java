/* Replaces the missing tracing SDK core: a small working stand-in written from the plug-ins' calls. */
package com.iflytek.fsp.flylog.sdk.java.core.brave.tracer;

import com.iflytek.fsp.flylog.sdk.java.core.brave.Brave;
import com.iflytek.fsp.flylog.sdk.java.core.brave.model.SpanModel;
import com.iflytek.fsp.flylog.sdk.java.logger.config.Config;

/**
 * Spans of local method calls; they nest, each finished one giving the thread back its
 * predecessor.
 */
public class LocalTracer extends AbstractTracer {

    private final SpanHolder currentSpan = new SpanHolder();

    public LocalTracer(Brave brave) {
        super(brave);
    }

    public SpanHolder currentSpan() {
        return currentSpan;
    }

    @Override
    protected SpanModel span() {
        return currentSpan.get();
    }

    public SpanModel startNewSpan(String component, String operation) {
        SpanModel span = brave.newSpan(component + "." + operation, "local");
        span.setEndpoint(Config.getConfig().getEndpoint());
        span.setPrevious(currentSpan.get());
        currentSpan.setCurrentSpan(span);
        return span;
    }

    public void finishSpan() {
        SpanModel span = currentSpan.get();
        if (span != null) {
            currentSpan.setCurrentSpan(span.getPrevious());
            brave.reporter().report(span);
        }
    }
}
