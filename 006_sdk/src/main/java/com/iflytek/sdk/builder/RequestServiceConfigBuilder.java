/*
 * Gathers per-call settings and turns them into a RequestServiceConfig via builder(): the target
 * api, a transaction id, paging, and three maps holding query conditions, headers and body values.
 * Setters and add methods return this so calls chain. The map getters hand back the builder's own
 * HashMap instances rather than copies, so edits made through them change the builder's state.
 * IcdssClient fills the access token and app key on the built RequestServiceConfig, not on this
 * builder.
 */
package com.iflytek.sdk.builder;

import com.iflytek.sdk.config.RequestServiceConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: 请求服务配置建造者
 */
public class RequestServiceConfigBuilder {

    /**
     * 设备ID
     */
    private String deviceId;

    /**
     * 请求时间戳
     */
    private String reqTime;

    /**
     * 应用key
     */
    private String appKey;

    /**
     * 签名
     */
    private String sign;

    /**
     * 业务流水号
     */
    private String transactionId;

    /**
     * 令牌
     */
    private String accessToken;

    /**
     * 请求的服务地址
     */
    private String api;

    /**
     * 起始页码
     */
    private int startPage = 1;

    /**
     * 每页记录数
     */
    private int pageRecorders;

    /**
     * 动态查询参数条件
     */
    private Map<String,String> dynamicQueryConditionMap = new HashMap<String,String>();

    /**
     * 请求头字段
     */
    private Map<String, String> headerMap = new HashMap<String,String>();

    /**
     * 添加主体内容
     */
    private Map<String,Object> bodyMap = new HashMap<String,Object>();

    public RequestServiceConfigBuilder setTransactionId(String transactionId) {
        this.transactionId = transactionId;
        return this;
    }

    /**
     * 添加查询参数条件
     * @param paramName  参数名
     * @param paramValue 参数值
     * @return   查询配置对象
     */
    public RequestServiceConfigBuilder addQueryCondition(String paramName,String paramValue) {

        // A repeated paramName overwrites the earlier value. HashMap also accepts a null name or
        // value, and it keeps no insertion order, so conditions come back in no fixed sequence.
        dynamicQueryConditionMap.put(paramName,paramValue);
        return this;
    }

    /**
     * 添加请求头
     * @param headerName  请求头名
     * @param headerValue 请求头值
     * @return  查询配置对象
     */
    public RequestServiceConfigBuilder addHeader(String headerName,String headerValue) {

        // Follows the same overwrite rule as query conditions. Names are matched exactly, so
        // "Accept" and "accept" become two separate entries.
        headerMap.put(headerName,headerValue);

        return this;
    }

    /**
     * 添加请求主体参数
     * @param paramName 参数名
     * @param paramValue    参数值
     * @return  查询配置对象
     */
    public RequestServiceConfigBuilder addBody(String paramName,Object paramValue) {

        // Body values are kept as Object, unlike the string-only query and header maps. Adding the
        // same key again replaces the earlier value.
        bodyMap.put(paramName,paramValue);

        return this;
    }

    /**
     * Returns the live map, so a caller adding or removing entries here alters what builder()
     * later works from.
     */
    public Map<String, String> getHeaderMap() {
        return headerMap;
    }

    public Map<String, Object> getBodyMap() {
        return bodyMap;
    }

    public Map<String, String> getDynamicQueryConditionMap() {
        return dynamicQueryConditionMap;
    }

    public RequestServiceConfigBuilder setApi(String api) {
        this.api = api;
        return this;
    }

    /**
     * startPage starts at 1 in this builder, so a request that never sets it asks for page 1.
     * pageRecorders stays 0 unless set.
     */
    public RequestServiceConfigBuilder setStartPage(int startPage) {
        this.startPage = startPage;
        return this;
    }

    public RequestServiceConfigBuilder setPageRecorders(int pageRecorders) {
        this.pageRecorders = pageRecorders;
        return this;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getReqTime() {
        return reqTime;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSign() {
        return sign;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getApi() {
        return api;
    }

    public int getStartPage() {
        return startPage;
    }

    public int getPageRecorders() {
        return pageRecorders;
    }

    /**
     * 请求服务配置对象
     * @return  请求服务配置对象
     */
    public RequestServiceConfig builder() {

        // Each call makes a new RequestServiceConfig from this builder's current state, and the
        // builder itself is left as it was.
        return new RequestServiceConfig(this);
    }
}
