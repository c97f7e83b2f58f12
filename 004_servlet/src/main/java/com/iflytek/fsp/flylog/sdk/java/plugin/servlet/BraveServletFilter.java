/*
 * Wraps each request in a server span. The span is started from the request URI and any incoming
 * trace and span id headers, and it records the type servlet and the request parameters as JSON.
 * The rest of the chain then runs, and the status is recorded on the way out. Exceptions from the
 * chain are recorded as error message and stack and then rethrown. The finally block also clears
 * the current local and client spans, so nothing started while serving this request stays current
 * afterwards.
 */
package com.iflytek.fsp.flylog.sdk.java.plugin.servlet;

import com.iflytek.fsp.flylog.sdk.java.core.brave.Brave;
import com.iflytek.fsp.flylog.sdk.java.core.brave.interceptor.ClientRequestTracer;
import com.iflytek.fsp.flylog.sdk.java.core.brave.tracer.ServerTracer;
import com.iflytek.fsp.flylog.sdk.java.core.brave.utils.StringUtil;
import com.iflytek.fsp.flylog.sdk.java.core.brave.utils.Utils;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Opens a server span for each request, joining the caller's trace when its headers carry one,
 * and closes it with the response status.
 */
@Component
public class BraveServletFilter implements Filter {

    @Autowired
    private Brave brave;

    @Override
    public void init(FilterConfig filterConfig) {
    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain)
            throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) servletRequest;
        ServerTracer serverTracer = brave.serverTracer();
        serverTracer.startNewSpan(request.getRequestURI(), request.getHeader(ClientRequestTracer.TRACE_ID_HEADER),
                request.getHeader(ClientRequestTracer.SPAN_ID_HEADER));
        serverTracer.submitType("servlet");
        // For a form POST, getParameterMap includes the body's parameters and reads the body
        // before the chain runs.
        serverTracer.submitParam(StringUtil.toJson(request.getParameterMap()));
        try {
            chain.doFilter(servletRequest, servletResponse);
        } catch (IOException | ServletException | RuntimeException e) {
            serverTracer.submitError(e.getMessage());
            serverTracer.submitErrorStack(Utils.getErrorStack(e));
            throw e;
        } finally {
            // Runs in finally, so the span is sent with the current response status whether the
            // chain returned or threw.
            serverTracer.setServerSend(String.valueOf(((HttpServletResponse) servletResponse).getStatus()));
            brave.localTracer().currentSpan().setCurrentSpan(null);
            brave.clientTracer().currentSpan().setCurrentSpan(null);
        }
    }

    @Override
    public void destroy() {
    }
}
