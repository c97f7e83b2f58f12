/*
 * Binds the properties under the searchResources prefix into a map of service names to addresses,
 * which Spring fills through setServices when it creates the component.
 */
package com.iflytek.config;

import java.util.HashMap;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 资源服务配置：images 图片服务地址，models 为0时使用内置资源服务
 */
@Component
@ConfigurationProperties(prefix = "searchResources")
public class SearchResourcesConfig {

    /**
     * Starts as an empty map, so reading it before any property is bound gives an empty map rather
     * than null.
     */
    private Map<String, String> services = new HashMap<>();

    public Map<String, String> getServices() {
        return services;
    }

    public void setServices(Map<String, String> services) {
        this.services = services;
    }
}
