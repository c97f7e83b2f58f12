/*
 * Hands out a new, independent builder on every call: one for the init config and one for the
 * per-request service config.
 */
package com.iflytek.sdk.builder;

/**
 * @description: Icdss默认建造者
 */
public class IcdssBuilderDirector {

    /**
     * 默认基础配置建造者
     * @return 基础配置建造者
     */
    public RequestInitConfigBuilder initConfigBuilder() {

        return new RequestInitConfigBuilder();
    }

    /**
     * 默认请求配置建造者
     * @return  请求配置建造者
     */
    public RequestServiceConfigBuilder requestServiceConfigBuilder() {

        return new RequestServiceConfigBuilder();
    }
}
