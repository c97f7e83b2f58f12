/*
 * Holds the connection settings shared by request configurations (protocol, server, port, API
 * path, three HTTP timeouts and paging values) and turns protocol, server and port plus an API
 * path into a base URL string. Subclasses fill the fields through the setters, then call
 * buildBaseUrl with either the stored api or an explicit one. A blank protocol is replaced by a
 * default and stored back in the field before the URL is built.
 */
package com.iflytek.sdk.config;

import com.iflytek.sdk.enums.ProtocolEnum;
import com.iflytek.sdk.exception.IcdssException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

public class BaseConfig {

    private String protocol; // 请求协议类型
    private String server;   // 请求地址
    /**
     * Passed as the port argument of java.net.URL in buildBaseUrl, where a value of exactly 0 is
     * refused.
     */
    private int post;        // 请求端口

    private String api;   // 请求api

    /**
     * The three timeouts default to 60 * 1000 = 60000 ms; RequestService reads them to build the
     * HttpClient RequestConfig for each call.
     */
    private int connectTimeout = 60 * 1000;                    // 设置连接超时时间，单位毫秒
    private int connectionRequestTimeout = 60 * 1000 ;         // 设置从connect Manager获取Connection超时时间，单位毫秒
    private int socketTimeout = 60 * 1000;                     // socket读数据超时时间，单位毫秒

    private int startPage;      // 请求页码
    private int pageRecorders;  // 分页大小;

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public int getPost() {
        return post;
    }

    public void setPost(int post) {
        this.post = post;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getConnectionRequestTimeout() {
        return connectionRequestTimeout;
    }

    public void setConnectionRequestTimeout(int connectionRequestTimeout) {
        this.connectionRequestTimeout = connectionRequestTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public int getStartPage() {
        return startPage;
    }

    public void setStartPage(int startPage) {
        this.startPage = startPage;
    }

    public int getPageRecorders() {
        return pageRecorders;
    }

    public void setPageRecorders(int pageRecorders) {
        this.pageRecorders = pageRecorders;
    }

    /**
     * 构建请求的基础url
     */
    public String buildBaseUrl(){
       // Delegates with the stored api field, so the same checks apply and a blank api throws
       // IcdssException.
       return this.buildBaseUrl(this.api);
    }

    /**
     * 构建请求的基础url
     * @param api 请求的api
     */
    public String buildBaseUrl(String api){

        if(StringUtils.isBlank(this.protocol)){
            this.protocol = ProtocolEnum.HTTP.getLabel();
        }

        // Only a blank server, a blank api or a port of exactly 0 is rejected here. The protocol
        // default above runs first, so a blank protocol never reaches the URL constructor.
        if(StringUtils.isBlank(this.server) || this.post == 0 || StringUtils.isBlank(api)){
            throw new IcdssException("请求协议参数不正确");
        }

        URL url = null;
        try {
            url = new URL(this.protocol,this.server, this.post, api);
        } catch (MalformedURLException e) {
            // The URL constructor throws this checked exception for a protocol it does not
            // recognise; it is rethrown as the SDK's unchecked exception.
            throw new IcdssException("创建请求路径异常",e);
        }

        Optional<URL> optional = Optional.of(url);

        if(optional.isPresent()) {
            return url.toString();
        } else {
            throw new IcdssException("请求路径为空");
        }
    }
}
