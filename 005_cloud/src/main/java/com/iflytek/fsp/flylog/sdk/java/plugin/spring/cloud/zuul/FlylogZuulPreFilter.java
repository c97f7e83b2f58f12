/*
 * Opens a client trace for each request Zuul is about to route. The current RequestContext is
 * wrapped first in ZuulHttpClientRequestImpl and then in HttpClientRequestAdapter, and passed with
 * the endpoint from the logger Config to the client request tracer. FlylogZuulPostFilter ends the
 * same trace after routing, so the two filters work as a pair.
 */
package com.iflytek.fsp.flylog.sdk.java.plugin.spring.cloud.zuul;

import com.iflytek.fsp.flylog.sdk.java.core.brave.Brave;
import com.iflytek.fsp.flylog.sdk.java.core.brave.adapter.HttpClientRequest;
import com.iflytek.fsp.flylog.sdk.java.core.brave.adapter.HttpClientRequestAdapter;
import com.iflytek.fsp.flylog.sdk.java.core.brave.interceptor.ClientRequestTracer;
import com.iflytek.fsp.flylog.sdk.java.core.brave.model.Annotation;
import com.iflytek.fsp.flylog.sdk.java.logger.config.Config;
import com.netflix.zuul.ZuulFilter;
import com.netflix.zuul.context.RequestContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FlylogZuulPreFilter extends ZuulFilter {

    private final static Logger LOGGER = LoggerFactory.getLogger(FlylogZuulPreFilter.class);

    static final String SPAN_ATTRIBUTE = FlylogZuulPreFilter.class.getName() + ".span";
    private final ClientRequestTracer requestTracer;
    /**
     * Read once at construction and reused for every request.
     */
    private final Annotation endPoint;

    public FlylogZuulPreFilter(Brave brave) {
        this.requestTracer = brave.clientRequestTracer();
        this.endPoint = Config.getConfig().getEndpoint();
        LOGGER.info("FlylogZuulPreFilter inject");
    }

    public boolean shouldFilter() {
        // True for every request, so each proxied call gets a trace begun.
        return true;
    }

    public Object run() {
        RequestContext context = RequestContext.getCurrentContext();
        HttpClientRequest request = new ZuulHttpClientRequestImpl(context);
        HttpClientRequestAdapter httpClientRequestAdapter = new HttpClientRequestAdapter(request);
        requestTracer.beginTrace(httpClientRequestAdapter, endPoint);
        return null;
    }

    public String filterType() {
        // Pre filters run before Zuul routes the request downstream, so the trace starts ahead of
        // the proxied call.
        return "pre";
    }

    public int filterOrder() {
        return 0;
    }

}
