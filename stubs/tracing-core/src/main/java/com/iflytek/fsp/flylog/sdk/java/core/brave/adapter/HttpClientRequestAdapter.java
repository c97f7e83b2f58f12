/* Replaces the missing tracing SDK core: a small working stand-in written from the plug-ins' calls. */
package com.iflytek.fsp.flylog.sdk.java.core.brave.adapter;

import com.iflytek.fsp.flylog.sdk.java.core.brave.model.Address;
import com.iflytek.fsp.flylog.sdk.java.core.brave.utils.StringUtil;
import com.iflytek.fsp.flylog.sdk.java.logger.config.Config;

import java.net.URL;

/**
 * Reads what a client span records from an HttpClientRequest: name, component, parameters, peer.
 */
public class HttpClientRequestAdapter {

    private final HttpClientRequest request;

    public HttpClientRequestAdapter(HttpClientRequest request) {
        this.request = request;
    }

    public String getSpanName() {
        return request.getRequestPath();
    }

    public String getComponentName() {
        return request.getComponentName();
    }

    public String getParams() {
        return StringUtil.toJson(request.getParam());
    }

    public Address getAddress() {
        try {
            URL url = new URL(request.getURL());
            return new Address(request.getComponentName(), Config.getConfig().getPlatform(), url.getHost(),
                    url.getPort() < 0 ? url.getDefaultPort() : url.getPort(), "http");
        } catch (Exception e) {
            return null;
        }
    }

    public void addHeader(String header, String value) {
        request.addHeader(header, value);
    }
}
