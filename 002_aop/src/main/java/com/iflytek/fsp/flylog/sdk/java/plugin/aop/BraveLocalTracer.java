/*
 * Records a method call as a local span on an injected LocalTracer. before starts a span named
 * after the declaring class and method and attaches the arguments as JSON. afterThrowing adds the
 * error message and stack, and after finishes or drops the span. Each step does nothing when no
 * tracer is set.
 */
package com.iflytek.fsp.flylog.sdk.java.plugin.aop;

import com.iflytek.fsp.flylog.sdk.java.core.brave.plugin.base.PluginInterceptor;
import com.iflytek.fsp.flylog.sdk.java.core.brave.plugin.base.SpanInterceptor;
import com.iflytek.fsp.flylog.sdk.java.core.brave.tracer.LocalTracer;
import com.iflytek.fsp.flylog.sdk.java.core.brave.utils.StringUtil;
import com.iflytek.fsp.flylog.sdk.java.core.brave.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class BraveLocalTracer {
    private static final Logger LOGGER = LoggerFactory.getLogger(BraveLocalTracer.class);
    /**
     * Resolved by a SpEL expression that calls localTracer() on a bean named brave; a null value
     * turns off all tracing in this class.
     */
    @Value("#{brave.localTracer()}")
    private LocalTracer localTracer;


    /**
     * 切面拦截方法调用前
     */
    public void before(JoinPoint joinpoint) {
        Object[] args = joinpoint.getArgs();
        if (localTracer != null) {
            localTracer.startNewSpan(joinpoint.getSignature().getDeclaringType().getSimpleName(), joinpoint.getSignature().getName());
            localTracer.submitType("local");
            List<Object> param = new ArrayList<>();
            for (Object arg : args) {
                // byte[] arguments are left out rather than replaced, so list positions need not
                // match argument positions.
                if (!(arg instanceof byte[])) {
                    String s = StringUtil.toJson(arg);
                    // Each argument's JSON is cut to its first 10000 characters, so a
                    // 25000-character value keeps characters 0 to 9999.
                    if (s.length() > 10000) {
                        s = s.substring(0, 10000);
                    }
                    param.add(s);
                }
            }
            localTracer.submitParam(StringUtil.toJson(param));
        }
    }


    private void endTrace(LocalTracer tracer) {
        // A registered interceptor decides whether the span is kept; with none registered, the
        // span is always finished.
        SpanInterceptor spanInterceptor = PluginInterceptor.getInterceptor("plugin.brave.local");
        if (null != spanInterceptor) {
            boolean result = spanInterceptor.intercept(tracer.currentSpan().get());
            if (result) {
                tracer.finishSpan();
            } else {
                // Clearing the current span drops it without calling finishSpan.
                tracer.currentSpan().setCurrentSpan(null);
            }
        } else {
            tracer.finishSpan();
        }
    }

    /**
     * 切面拦截方法调用后
     */
    public void after() {
        if (localTracer != null) {
            endTrace(localTracer);
        }
    }

    /**
     * 切面拦截异常处理
     */
    public void afterThrowing(Throwable e) {
        if (localTracer != null) {
            localTracer.submitError(e.getMessage());
            localTracer.submitErrorStack(Utils.getErrorStack(e));
        }
    }

    public LocalTracer getLocalTracer() {
        return localTracer;
    }

    public void setLocalTracer(LocalTracer localTracer) {
        this.localTracer = localTracer;
    }
}
