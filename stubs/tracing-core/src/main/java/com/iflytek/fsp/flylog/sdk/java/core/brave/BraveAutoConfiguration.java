/* Replaces the missing tracing SDK core: a small working stand-in written from the plug-ins' calls. */
package com.iflytek.fsp.flylog.sdk.java.core.brave;

import com.iflytek.fsp.flylog.sdk.java.core.brave.model.Annotation;
import com.iflytek.fsp.flylog.sdk.java.logger.config.Config;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

/**
 * Registers the bean "brave" that the plug-ins read, and names this service's endpoint.
 */
@Configuration
public class BraveAutoConfiguration {

    @Bean(name = "brave")
    @ConditionalOnMissingBean
    public Brave brave(Environment env) {
        Config.getConfig().setEndpoint(new Annotation(env.getProperty("spring.application.name", "application"),
                env.getProperty("eureka.instance.ip-address", "127.0.0.1"), env.getProperty("server.port", Integer.class, 8080)));
        return new Brave();
    }
}
