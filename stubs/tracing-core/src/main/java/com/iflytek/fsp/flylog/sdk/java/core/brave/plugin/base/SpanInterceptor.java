/* Replaces the missing tracing SDK core: a small working stand-in written from the plug-ins' calls. */
package com.iflytek.fsp.flylog.sdk.java.core.brave.plugin.base;

import com.iflytek.fsp.flylog.sdk.java.core.brave.model.SpanModel;

/**
 * Decides whether a finished span is reported (true) or dropped (false).
 */
public interface SpanInterceptor {

    boolean intercept(SpanModel span);
}
