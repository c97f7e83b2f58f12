/* Replaces the missing tracing SDK core: a small working stand-in written from the plug-ins' calls. */
package com.iflytek.fsp.flylog.sdk.java.core.brave.tracer;

import com.iflytek.fsp.flylog.sdk.java.core.brave.ServerSpan;

/**
 * The server span of each thread; never null, an empty ServerSpan when none is set.
 */
public class ServerSpanHolder {

    private final ThreadLocal<ServerSpan> current = new ThreadLocal<>();

    public ServerSpan getCurrentServerSpan() {
        ServerSpan span = current.get();
        return span == null ? ServerSpan.EMPTY : span;
    }

    public void setCurrentSpan(ServerSpan span) {
        if (span == null) {
            current.remove();
        } else {
            current.set(span);
        }
    }
}
