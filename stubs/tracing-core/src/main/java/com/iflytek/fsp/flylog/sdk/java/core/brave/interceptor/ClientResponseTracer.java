/* Replaces the missing tracing SDK core: a small working stand-in written from the plug-ins' calls. */
package com.iflytek.fsp.flylog.sdk.java.core.brave.interceptor;

import com.iflytek.fsp.flylog.sdk.java.core.brave.adapter.ClientResponseAdapter;
import com.iflytek.fsp.flylog.sdk.java.core.brave.model.SpanModel;
import com.iflytek.fsp.flylog.sdk.java.core.brave.plugin.base.PluginInterceptor;
import com.iflytek.fsp.flylog.sdk.java.core.brave.plugin.base.SpanInterceptor;
import com.iflytek.fsp.flylog.sdk.java.core.brave.tracer.ClientTracer;

/**
 * Closes the thread's client span with the response, unless the plug-in's interceptor drops it.
 */
public class ClientResponseTracer {

    private final ClientTracer clientTracer;

    public ClientResponseTracer(ClientTracer clientTracer) {
        this.clientTracer = clientTracer;
    }

    public void endTrace(ClientResponseAdapter adapter, String pluginName) {
        SpanModel span = clientTracer.currentSpan().get();
        if (span == null) {
            return;
        }
        adapter.responseReceived(span);
        SpanInterceptor spanInterceptor = PluginInterceptor.getInterceptor(pluginName);
        if (spanInterceptor != null && !spanInterceptor.intercept(span)) {
            clientTracer.currentSpan().setCurrentSpan(null);
        } else {
            clientTracer.setClientReceived();
        }
    }
}
