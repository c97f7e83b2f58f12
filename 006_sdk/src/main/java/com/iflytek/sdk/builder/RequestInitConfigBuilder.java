/*
 * Collects client credentials, the token endpoint and connection settings, then produces a
 * RequestInitConfig by passing itself to that config's constructor in builder(). Each setter
 * assigns one field and returns this, so calls chain in any order. Inherited BaseBuilder fields
 * get their setters here, because BaseBuilder offers only getters. grantType and scope start as
 * "client_credentials" and "read", and the timeouts start at 60000 from the base class. clientId,
 * clientSecret and accessTokenApi stay null unless set.
 */
package com.iflytek.sdk.builder;

import com.iflytek.sdk.config.RequestInitConfig;
import com.iflytek.sdk.enums.ProtocolEnum;

/**
 * @description: 请求初始化配置建造者
 */
public class RequestInitConfigBuilder extends BaseBuilder{

    /**
     * 申请access_token参数名
     */
    private String clientId;

    /**
     * 申请access_token参数名
     */
    private String clientSecret;

    /**
     * 申请access_token参数名
     */
    private String grantType = "client_credentials";

    /**
     * 申请access_token参数名
     */
    private String scope = "read";

    /**
     * 申请access_token请求地址
     */
    protected String accessTokenApi;

    /**
     * 创建builder
     */
    public RequestInitConfigBuilder() {}

    public RequestInitConfigBuilder setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public RequestInitConfigBuilder setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
        return this;
    }

    /**
     * Replaces the "client_credentials" default. Passing null stores null rather than restoring
     * the default; the same holds for setScope and "read".
     */
    public RequestInitConfigBuilder setGrantType(String grantType) {
        this.grantType = grantType;
        return this;
    }

    public RequestInitConfigBuilder setScope(String scope) {
        this.scope = scope;
        return this;
    }

    public RequestInitConfigBuilder setProtocol(ProtocolEnum protocol) {
        this.protocol = protocol;
        return this;
    }

    public RequestInitConfigBuilder setServer(String server) {
        this.server = server;
        return this;
    }

    /**
     * Stored as given with no range check. If this is never called, the inherited value stays 0.
     */
    public RequestInitConfigBuilder setPost(int post) {
        this.post = post;
        return this;
    }

    public RequestInitConfigBuilder setAccessTokenApi(String accessTokenApi) {
        this.accessTokenApi = accessTokenApi;
        return this;
    }

    /**
     * Overrides the inherited 60000 default. No check is made here, so 0 or a negative value is
     * stored unchanged.
     */
    public RequestInitConfigBuilder setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public RequestInitConfigBuilder setConnectionRequestTimeout(int connectionRequestTimeout) {
        this.connectionRequestTimeout = connectionRequestTimeout;
        return this;
    }

    public RequestInitConfigBuilder setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
        return this;
    }

    public RequestInitConfigBuilder setStartPage(int startPage) {
        this.startPage = startPage;
        return this;
    }

    public RequestInitConfigBuilder setPageRecorders(int pageRecorders) {
        this.pageRecorders = pageRecorders;
        return this;
    }

    public String getAccessTokenApi() {
        return accessTokenApi;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getGrantType() {
        return grantType;
    }

    public String getScope() {
        return scope;
    }

    /**
     * 获取基础配置对象
     * @return  基础配置对象
     */
    public RequestInitConfig builder() {

        // Creates a new RequestInitConfig on every call and validates nothing itself, so unset
        // credentials or server reach the config constructor as null.
        return new RequestInitConfig(this);
    }
}
