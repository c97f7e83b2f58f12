/* Replaces the missing tracing SDK core: a small working stand-in written from the plug-ins' calls. */
package com.iflytek.fsp.flylog.sdk.java.core.brave.tracer;

import com.iflytek.fsp.flylog.sdk.java.core.brave.model.SpanModel;

/**
 * The current local or client span of each thread.
 */
public class SpanHolder {

    private final ThreadLocal<SpanModel> current = new ThreadLocal<>();

    public SpanModel get() {
        return current.get();
    }

    public SpanModel getCurrentLocalSpan() {
        return current.get();
    }

    public void setCurrentSpan(SpanModel span) {
        if (span == null) {
            current.remove();
        } else {
            current.set(span);
        }
    }
}
