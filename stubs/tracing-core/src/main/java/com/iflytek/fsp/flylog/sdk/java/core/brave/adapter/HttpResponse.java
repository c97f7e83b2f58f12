/* Replaces the missing tracing SDK core: a small working stand-in written from the plug-ins' calls. */
package com.iflytek.fsp.flylog.sdk.java.core.brave.adapter;

/**
 * The status of an HTTP response, as text.
 */
public interface HttpResponse {

    String getHttpStatusCode();
}
