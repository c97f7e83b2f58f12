/*
 * Adapts a Feign Request to the tracing layer's HttpClientRequest view. Path and full URL come
 * from the request's URL string, the body text serves as the parameter value, and addHeader writes
 * trace headers into the request's header map; single-parameter lookups return null.
 */
package com.iflytek.fsp.flylog.sdk.java.plugin.spring.cloud.feign;

import com.iflytek.fsp.flylog.sdk.java.core.brave.adapter.HttpClientRequest;

import feign.Request;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FeignHttpClientRequestImpl implements HttpClientRequest {
    private Request request;

    public FeignHttpClientRequestImpl(Request request){
        this.request=request;
    }

    @Override
    public String getRequestPath() {
        try{
            URL url=new URL(request.url());
            return url.getPath();
        }catch (Exception e){
            // 无法解析的url返回空路径
        }
        return "";
    }

    @Override
    public String getURL() {
        return request.url();
    }

    @Override
    public Collection<String> getParameters() {
        return null;
    }

    @Override
    public String getParameter(String name) {
        return null;
    }

    @Override
    public void addHeader(String header, String value) {
        // Map put replaces any existing values of this header with the single given value;
        // FlylogFeignClient hands in a request whose header map can be written.
        List<String> list=new ArrayList<>();
        list.add(value);
        request.headers().put(header,list);
    }

    @Override
    public Object getParam() {
        // The body bytes are decoded with the platform default charset; a request without a body
        // yields an empty string.
        if (request.body()!=null){
            return new String(request.body());
        }
        return "";
    }

    @Override
    public String getComponentName() {
        return "feign";
    }
}
