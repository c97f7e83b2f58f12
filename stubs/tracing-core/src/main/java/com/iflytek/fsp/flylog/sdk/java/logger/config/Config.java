/* Replaces the missing tracing SDK core: a small working stand-in written from the plug-ins' calls. */
package com.iflytek.fsp.flylog.sdk.java.logger.config;

import com.iflytek.fsp.flylog.sdk.java.core.brave.model.Annotation;

/**
 * The tracing settings of this process: its platform (system property flylog.platform) and the
 * endpoint its spans name.
 */
public class Config {

    private static final Config CONFIG = new Config();

    private Annotation endpoint = new Annotation("application", "127.0.0.1", 0);

    public static Config getConfig() {
        return CONFIG;
    }

    public String getPlatform() {
        return System.getProperty("flylog.platform", "java");
    }

    public Annotation getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(Annotation endpoint) {
        this.endpoint = endpoint;
    }
}
