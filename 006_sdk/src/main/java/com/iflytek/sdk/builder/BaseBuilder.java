/*
 * Holds the connection, timeout and paging settings shared by the configuration builders, exposed
 * here only through getters. Subclasses such as RequestInitConfigBuilder assign these protected
 * fields through their own chained setters. The three timeouts start at 60000, while protocol,
 * server, post, startPage and pageRecorders keep Java defaults (null or 0) until a subclass setter
 * assigns them.
 */
package com.iflytek.sdk.builder;

import com.iflytek.sdk.enums.ProtocolEnum;

/**
 * @description: 基础建造者
 */
public class BaseBuilder {

    /**
     * 请求协议
     */
    protected ProtocolEnum protocol;

    /**
     * 服务器地址
     */
    protected String server;

    /**
     * 端口
     */
    protected int post;

    /**
     * 连接超时间
     */
    protected int connectTimeout = 60000;

    /**
     * 服务器连接超时间
     */
    protected int connectionRequestTimeout = 60000;

    /**
     * 请求超时间
     */
    protected int socketTimeout = 60000;

    /**
     * 开始页码
     */
    protected int startPage;

    /**
     * 分页记录数
     */
    protected int pageRecorders;


    public ProtocolEnum getProtocol() {
        return protocol;
    }

    public String getServer() {
        return server;
    }

    public int getPost() {
        return post;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getConnectionRequestTimeout() {
        return connectionRequestTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    /**
     * startPage defaults to 0 here, whereas RequestServiceConfigBuilder starts its own startPage
     * at 1.
     */
    public int getStartPage() {
        return startPage;
    }

    public int getPageRecorders() {
        return pageRecorders;
    }


}
