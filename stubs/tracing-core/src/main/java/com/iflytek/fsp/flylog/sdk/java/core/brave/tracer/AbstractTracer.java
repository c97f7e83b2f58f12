/* Replaces the missing tracing SDK core: a small working stand-in written from the plug-ins' calls. */
package com.iflytek.fsp.flylog.sdk.java.core.brave.tracer;

import com.iflytek.fsp.flylog.sdk.java.core.brave.Brave;
import com.iflytek.fsp.flylog.sdk.java.core.brave.model.SpanModel;

/**
 * Records type, parameters and errors on the thread's current span of one kind.
 */
public abstract class AbstractTracer {

    protected final Brave brave;

    protected AbstractTracer(Brave brave) {
        this.brave = brave;
    }

    protected abstract SpanModel span();

    public void submitType(String type) {
        SpanModel span = span();
        if (span != null) {
            span.setType(type);
        }
    }

    public void submitParam(String params) {
        SpanModel span = span();
        if (span != null) {
            span.setParams(params);
        }
    }

    public void submitError(String error) {
        SpanModel span = span();
        if (span != null) {
            span.setError(error);
        }
    }

    public void submitErrorStack(String errorStack) {
        SpanModel span = span();
        if (span != null) {
            span.setErrorStack(errorStack);
        }
    }
}
