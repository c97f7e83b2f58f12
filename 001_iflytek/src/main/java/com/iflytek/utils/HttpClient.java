/*
 * Sends GET requests, or POST requests with a JSON body, to other services and returns the
 * response body as a string only when the status is 200. Any other status, and any exception, is
 * logged and turned into UtilConstants.Public.FAIL. Both public methods build a request and hand
 * it to execute, which creates a new default client for each call and closes it when the call
 * ends.
 */
package com.iflytek.utils;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.UtilConstants;

import java.net.URI;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 调用其他服务的http工具类，请求失败或返回非200时返回UtilConstants.Public.FAIL
 */
public class HttpClient {

    private static Logger logger = LoggerFactory.getLogger(HttpClient.class);

    public static String getRequest(String url) {
        return execute(new HttpGet(), url);
    }

    public static String postRequest(String url, JSONObject body) {
        HttpPost httpPost = new HttpPost();
        // The body is serialized with fastjson and sent as application/json; a null body throws
        // here, before execute, so its catch never sees that failure.
        httpPost.setEntity(new StringEntity(body.toJSONString(), ContentType.APPLICATION_JSON));
        return execute(httpPost, url);
    }

    /**
     * 地址中的中文等字符按UTF-8编码后发送
     */
    private static String execute(HttpRequestBase request, String url) {
        try (CloseableHttpClient client = HttpClients.createDefault()) {
            // Parsing the url and emitting it with toASCIIString percent-encodes non-ASCII
            // characters, so a path containing 高血压 is sent as its UTF-8 %XX form. A malformed url
            // throws IllegalArgumentException, which the catch below logs.
            request.setURI(URI.create(URI.create(url).toASCIIString()));
            CloseableHttpResponse response = client.execute(request);
            // The body is read before the status is checked, so that the text of a failing
            // response can go into the log.
            String content = EntityUtils.toString(response.getEntity(), "UTF-8");
            int code = response.getStatusLine().getStatusCode();
            if (code == 200) {
                return content;
            }
            logger.error("--> 请求" + request.getURI() + "返回" + code + ":" + content);
        } catch (Exception e) {
            // If URI parsing failed, the request has no URI yet, and the log shows null for it.
            logger.error("--> 请求" + request.getURI() + "异常", e);
        }
        return UtilConstants.Public.FAIL;
    }
}
