/* Replaces the missing tracing SDK core: a small working stand-in written from the plug-ins' calls. */
package com.iflytek.fsp.flylog.sdk.java.core.brave;

import com.iflytek.fsp.flylog.sdk.java.core.brave.model.SpanModel;

/**
 * The server span of the request a thread serves; an empty one holds no span.
 */
public class ServerSpan {

    public static final ServerSpan EMPTY = new ServerSpan(null);

    private final SpanModel span;

    private ServerSpan(SpanModel span) {
        this.span = span;
    }

    public static ServerSpan create(SpanModel span) {
        return new ServerSpan(span);
    }

    public SpanModel getSpan() {
        return span;
    }
}
