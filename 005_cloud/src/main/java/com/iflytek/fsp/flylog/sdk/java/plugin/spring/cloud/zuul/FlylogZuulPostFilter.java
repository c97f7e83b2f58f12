/*
 * Closes the client trace for each request proxied through Zuul after routing. It wraps the
 * current RequestContext in a ZuulHttpClientResponseImpl so the tracer can read the status code,
 * and pairs with FlylogZuulPreFilter, which opens the trace in the pre phase.
 */
package com.iflytek.fsp.flylog.sdk.java.plugin.spring.cloud.zuul;

import com.iflytek.fsp.flylog.sdk.java.core.brave.Brave;
import com.iflytek.fsp.flylog.sdk.java.core.brave.adapter.HttpClientResponseAdapter;
import com.iflytek.fsp.flylog.sdk.java.core.brave.interceptor.ClientResponseTracer;
import com.netflix.zuul.ZuulFilter;
import com.netflix.zuul.context.RequestContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FlylogZuulPostFilter extends ZuulFilter {

    private final static Logger LOGGER = LoggerFactory.getLogger(FlylogZuulPostFilter.class);

    /**
     * Taken from Brave once at construction and reused for every request.
     */
    private final ClientResponseTracer responseTracer;

    public FlylogZuulPostFilter(Brave brave) {
        this.responseTracer = brave.clientResponseTracer();
        LOGGER.info("FlylogZuulPostFilter inject");
    }

    @Override
    public boolean shouldFilter() {
        return true;
    }

    public Object run() {
        // Zuul keeps the RequestContext per thread, so this reads the state of the request being
        // handled now.
        RequestContext requestContext = RequestContext.getCurrentContext();
        ZuulHttpClientResponseImpl zuulHttpClientResponseImpl = new ZuulHttpClientResponseImpl(requestContext);
        responseTracer.endTrace(new HttpClientResponseAdapter(zuulHttpClientResponseImpl), "plugin.spring.cloud.zuul");
        return null;
    }

    @Override
    public String filterType() {
        // Post filters run after the routed call returns, when the response status is available.
        return "post";
    }

    @Override
    public int filterOrder() {
        return 0;
    }

}
