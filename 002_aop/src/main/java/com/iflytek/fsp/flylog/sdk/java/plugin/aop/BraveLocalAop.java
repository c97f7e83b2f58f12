/*
 * Wraps a join point in a local trace span: the span is opened before the call runs, an exception
 * is recorded before it is rethrown, and the span is closed either way.
 */
package com.iflytek.fsp.flylog.sdk.java.plugin.aop;

import org.aspectj.lang.ProceedingJoinPoint;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 方法调用链跟踪
 *
 */
@Component
public class BraveLocalAop {

    @Autowired
    private BraveLocalTracer braveLocalTracer;


    public Object doAround(ProceedingJoinPoint call) throws Throwable {
        braveLocalTracer.before(call);
        Object result = null;
        try {
            result = call.proceed();
        } catch (Exception e) {
            braveLocalTracer.afterThrowing(e);
            throw e;
        } finally {
            braveLocalTracer.after();

        }
        return result;
    }

}
