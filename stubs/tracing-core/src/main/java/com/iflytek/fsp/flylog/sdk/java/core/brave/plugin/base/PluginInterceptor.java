/* Replaces the missing tracing SDK core: a small working stand-in written from the plug-ins' calls. */
package com.iflytek.fsp.flylog.sdk.java.core.brave.plugin.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The span interceptors registered by plug-in name; registering null removes one.
 */
public class PluginInterceptor {

    private static final Map<String, SpanInterceptor> INTERCEPTORS = new ConcurrentHashMap<>();

    public static void register(String pluginName, SpanInterceptor spanInterceptor) {
        if (spanInterceptor == null) {
            INTERCEPTORS.remove(pluginName);
        } else {
            INTERCEPTORS.put(pluginName, spanInterceptor);
        }
    }

    public static SpanInterceptor getInterceptor(String pluginName) {
        return INTERCEPTORS.get(pluginName);
    }
}
