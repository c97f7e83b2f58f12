/* Replaces the missing tracing SDK core: a small working stand-in written from the plug-ins' calls. */
package com.iflytek.fsp.flylog.sdk.java.core.brave.adapter;

import com.iflytek.fsp.flylog.sdk.java.core.brave.model.SpanModel;

/**
 * Records how a client call ended on its span.
 */
public interface ClientResponseAdapter {

    void responseReceived(SpanModel span);
}
