/*
 * Builds the client-credential settings used to fetch an access token. The constructor copies
 * connection, timeout and paging values from a RequestInitConfigBuilder into BaseConfig and uses
 * the builder's access-token API as the base api. It fills grant type and scope with defaults when
 * the builder leaves them blank. buildUrl then appends the credentials as a query string to that
 * base URL for the token request.
 */
package com.iflytek.sdk.config;

import com.google.common.base.Joiner;
import com.iflytek.sdk.builder.RequestInitConfigBuilder;

import org.apache.commons.lang3.StringUtils;

/**
 * function: 初始化客户端配置信息
 **/
public class RequestInitConfig extends BaseConfig{

    // 客户端ID
    private String clientId;

    // 密钥
    private String clientSecret;

    // 授权类型，未设置时为 client_credentials
    private String grantType;

    // 权限范围，未设置时为 read
    private String scope;

    // 获取token的api地址
    protected String accessTokenApi;

    /**
     *
     * @param requestAccessTokenConfigBuilder  RequestInitConfigBuilder初始化参数
     */
    public RequestInitConfig(RequestInitConfigBuilder requestAccessTokenConfigBuilder) {

        // The builder's protocol must be non-null, because its label is read directly.
        super.setProtocol(requestAccessTokenConfigBuilder.getProtocol().getLabel());
        super.setServer(requestAccessTokenConfigBuilder.getServer());
        super.setPost(requestAccessTokenConfigBuilder.getPost());
        super.setConnectTimeout(requestAccessTokenConfigBuilder.getConnectTimeout());
        super.setConnectionRequestTimeout(requestAccessTokenConfigBuilder.getConnectionRequestTimeout());
        super.setSocketTimeout(requestAccessTokenConfigBuilder.getSocketTimeout());
        super.setStartPage(requestAccessTokenConfigBuilder.getStartPage());
        super.setPageRecorders(requestAccessTokenConfigBuilder.getPageRecorders());
        super.setApi(requestAccessTokenConfigBuilder.getAccessTokenApi());


        this.clientId = requestAccessTokenConfigBuilder.getClientId();
        this.clientSecret = requestAccessTokenConfigBuilder.getClientSecret();

        if(StringUtils.isBlank(requestAccessTokenConfigBuilder.getGrantType())){
            this.grantType = "client_credentials";
        } else {
            this.grantType = requestAccessTokenConfigBuilder.getGrantType();
        }

        if(StringUtils.isBlank(requestAccessTokenConfigBuilder.getScope())){
            this.scope = "read";
        } else {
            this.scope = requestAccessTokenConfigBuilder.getScope();
        }

    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    /**
     * 构建token request url地址
     */
    public String buildUrl(){

        String url = super.buildBaseUrl();

        // Parameters are joined in a fixed order without URL escaping; with the default grant type
        // and scope the query reads
        // client_id=ID&client_secret=SECRET&grant_type=client_credentials&scope=read. Guava Joiner
        // rejects null parts, so clientId and clientSecret must be set.
        String queryParam = Joiner.on("&").join(
                Joiner.on("=").join("client_id", this.clientId),
                Joiner.on("=").join("client_secret", this.clientSecret),
                Joiner.on("=").join("grant_type", this.grantType),
                Joiner.on("=").join("scope", this.scope)
        );


        // buildBaseUrl has already thrown if the server, the port or the token api is missing, so
        // a query is never attached to an incomplete base.
        return Joiner.on("?").join(url, queryParam);
    }

}
