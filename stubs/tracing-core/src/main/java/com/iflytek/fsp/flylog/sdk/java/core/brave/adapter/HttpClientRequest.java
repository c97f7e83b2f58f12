/* Replaces the missing tracing SDK core: a small working stand-in written from the plug-ins' calls. */
package com.iflytek.fsp.flylog.sdk.java.core.brave.adapter;

import java.util.Collection;

/**
 * An outgoing HTTP request as a plug-in sees it.
 */
public interface HttpClientRequest {

    String getRequestPath();

    String getURL();

    Collection<String> getParameters();

    String getParameter(String name);

    void addHeader(String header, String value);

    Object getParam();

    String getComponentName();
}
