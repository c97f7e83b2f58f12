/*
 * Registers the Zuul pre and post tracing filters as Spring beans, only in a web application with
 * Zuul's ZuulFilter on the classpath; both need a Brave bean from the context.
 */
package com.iflytek.fsp.flylog.sdk.java.plugin.spring.cloud.zuul;

import com.iflytek.fsp.flylog.sdk.java.core.brave.Brave;
import com.netflix.zuul.ZuulFilter;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnWebApplication
@ConditionalOnClass(ZuulFilter.class)
public class FlylogZuulAutoConfig {

    /**
     * 添加zuul pre filter
     */
    @Bean
    @ConditionalOnMissingBean
    public FlylogZuulPreFilter flylogZuulPreFilter(Brave brave) {
        // Skipped when the context already holds a FlylogZuulPreFilter bean, so an application can
        // supply its own.
        return new FlylogZuulPreFilter(brave);
    }

    /**
     * 添加zuul post filter
     */
    @Bean
    @ConditionalOnMissingBean
    public FlylogZuulPostFilter flylogZuulPostFilter(Brave brave) {
        // Likewise skipped when a FlylogZuulPostFilter bean already exists.
        return new FlylogZuulPostFilter(brave);
    }

}
