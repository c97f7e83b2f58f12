/*
 * Wraps an Elasticsearch TransportClient in a cglib subclass whose calls all pass through
 * intercept. Calls to methods whose names start with "doExecute" are traced by ElasticTracer. All
 * other calls go straight to the real method. getProxy must run first, because it creates the
 * tracer that intercept uses.
 */
package com.iflytek.fsp.flylog.sdk.java.plugin.es5;

import com.iflytek.fsp.flylog.sdk.java.core.brave.tracer.ClientTracer;

import java.lang.reflect.Method;

import net.sf.cglib.proxy.Enhancer;
import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

import org.elasticsearch.client.transport.TransportClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class ElasticProxy implements MethodInterceptor {

    protected final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Value("#{brave.clientTracer()}")
    private ClientTracer clientTracer;

    private Enhancer enhancer = new Enhancer();

    private static final String METHOD_PREPARE = "doExecute";

    private static ElasticTracer elasticTracer;


    public TransportClient getProxy(Object clientObject, Class[] argsType, Object[] argsValue) {
        // elasticTracer is static, so each getProxy call replaces the tracer for every proxy made
        // by this class.
        elasticTracer = new ElasticTracer(clientTracer);
        //设置enhancer对象的父类
        enhancer.setSuperclass(clientObject.getClass());
        //设置enhancer的回调对象
        enhancer.setCallback(this);
        enhancer.setClassLoader(clientObject.getClass().getClassLoader());
        // create calls the superclass constructor whose parameter types match argsType, passing
        // argsValue, so the two arrays must line up.
        return (TransportClient) enhancer.create(argsType, argsValue);
    }

    @Override
    public Object intercept(Object obj, Method method, Object[] objects, MethodProxy methodProxy) throws Throwable {

        Object result = null;
        // With no tracer injected, nothing is traced.
        if (clientTracer == null || !method.getName().startsWith(METHOD_PREPARE)) {
            result = methodProxy.invokeSuper(obj, objects);
        } else {
            try {
                elasticTracer.beginTrace(method.getName(), objects, obj);
                result = methodProxy.invokeSuper(obj, objects);
            } catch (Exception e) {
                elasticTracer.afterThrowing(e);
                throw e;
            } finally {
                // endTrace runs after both success and failure, so a span opened by beginTrace is
                // always closed or dropped.
                elasticTracer.endTrace();
            }
        }
        return result;
    }


}
