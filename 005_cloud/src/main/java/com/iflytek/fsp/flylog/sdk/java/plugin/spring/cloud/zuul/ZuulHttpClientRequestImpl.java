/*
 * Exposes the incoming servlet request held by a Zuul RequestContext through the HttpClientRequest
 * interface. Reads go to the original HttpServletRequest, while addHeader writes into Zuul's
 * request headers that are sent with the proxied call.
 */
package com.iflytek.fsp.flylog.sdk.java.plugin.spring.cloud.zuul;

import com.iflytek.fsp.flylog.sdk.java.core.brave.adapter.HttpClientRequest;
import com.netflix.zuul.context.RequestContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class ZuulHttpClientRequestImpl implements HttpClientRequest {

    private RequestContext requestContext;

    public ZuulHttpClientRequestImpl(RequestContext context) {
        requestContext = context;
    }

    /**
     * 请求路径(URI)
     */
    public String getRequestPath() {

        HttpServletRequest request = requestContext.getRequest();
        return request.getRequestURI();
    }

    /**
     * 请求完整url
     */
    public String getURL() {
        return requestContext.getRequest().getRequestURL().toString();
    }

    /**
     * 请求参数名
     */
    public Collection<String> getParameters() {
        Enumeration<String> attributeNames = requestContext.getRequest().getParameterNames();
        // Names are copied into a new list; a request with no parameters yields an empty list.
        List<String> list = new ArrayList<String>();
        while (attributeNames.hasMoreElements()) {
            list.add(attributeNames.nextElement());
        }
        return list;
    }

    /**
     * 得到请求参数值
     */
    public String getParameter(String name) {
        return requestContext.getRequest().getParameter(name);
    }

    public void addHeader(String header, String value) {
        // Put replaces any value Zuul already holds for the same header name.
        requestContext.getZuulRequestHeaders().put(header, value);
    }

    /**
     * 得到请求参数表
     */
    public Object getParam() {
        // Returns the servlet map of name to String[] values, so repeated parameters keep every
        // value, unlike getParameter, which gives only the first.
        return requestContext.getRequest().getParameterMap();
    }

    /**
     * 得到组件名
     */
    public String getComponentName() {
        return "zuul";
    }

}
