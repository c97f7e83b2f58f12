/* Replaces the missing tracing SDK core: a small working stand-in written from the plug-ins' calls. */
package com.iflytek.fsp.flylog.sdk.java.core.brave.tracer;

import com.iflytek.fsp.flylog.sdk.java.core.brave.Brave;
import com.iflytek.fsp.flylog.sdk.java.core.brave.ServerSpan;
import com.iflytek.fsp.flylog.sdk.java.core.brave.model.SpanModel;
import com.iflytek.fsp.flylog.sdk.java.core.brave.utils.StringUtil;
import com.iflytek.fsp.flylog.sdk.java.logger.config.Config;

/**
 * The span of a request this service serves, joining the caller's trace when it sent one.
 */
public class ServerTracer extends AbstractTracer {

    private final ServerSpanHolder currentSpan = new ServerSpanHolder();

    public ServerTracer(Brave brave) {
        super(brave);
    }

    public ServerSpanHolder currentSpan() {
        return currentSpan;
    }

    @Override
    protected SpanModel span() {
        return currentSpan.getCurrentServerSpan().getSpan();
    }

    public SpanModel startNewSpan(String name, String traceId, String parentId) {
        SpanModel span = StringUtil.isEmpty(traceId) ? new SpanModel(Brave.newId(), null, name, "server")
                : new SpanModel(traceId, parentId, name, "server");
        span.setEndpoint(Config.getConfig().getEndpoint());
        currentSpan.setCurrentSpan(ServerSpan.create(span));
        return span;
    }

    public void setServerSend(String status) {
        SpanModel span = span();
        if (span != null) {
            span.setStatus(status);
            brave.reporter().report(span);
        }
        clearCurrentSpan();
    }

    public void clearCurrentSpan() {
        currentSpan.setCurrentSpan(null);
    }
}
