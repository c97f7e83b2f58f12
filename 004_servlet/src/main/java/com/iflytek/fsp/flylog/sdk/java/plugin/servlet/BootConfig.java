/*
 * Registers the injected BraveServletFilter with the servlet container as a Spring bean, mapping
 * it to one URL pattern taken from the environment.
 */
package com.iflytek.fsp.flylog.sdk.java.plugin.servlet;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.core.Ordered;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
public class BootConfig {

    /**
     * The property holds a single pattern, and its value is added as one list entry without being
     * split.
     */
    private static final String FLYLOG_FILTER_URL_PATTERN = "flylog.filter.url.pattern";

    @Autowired
    private BraveServletFilter braveServletFilter;

    @Autowired
    public Environment env;

    @Bean
    public FilterRegistrationBean braveServletFilterRegistrationBean() {

        FilterRegistrationBean registrationBean = new FilterRegistrationBean();

        registrationBean.setFilter(braveServletFilter);

        List<String> urlPatterns = new ArrayList<String>();

        String url = env.getProperty(FLYLOG_FILTER_URL_PATTERN);
        if (url == null || url.isEmpty()) {
            url = "/*";
        }

        urlPatterns.add(url);

        registrationBean.setUrlPatterns(urlPatterns);
        // ahead of the security filters, so refused requests are traced too
        registrationBean.setOrder(Ordered.HIGHEST_PRECEDENCE);

        return registrationBean;

    }


}
