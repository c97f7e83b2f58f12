/*
 * Sends GET and POST requests through Apache HttpClient and returns the response body as a string.
 * Failures surface as IcdssException: a status other than 200, an I/O error, or an error while
 * closing. A static initializer builds one pooled connection manager, with sockets registered for
 * plain and TLS connections, and every request shares it. Each call builds a short-lived client
 * over that pool with getHttpClient and closes the client when it is done. If the static setup
 * throws, the stack trace is printed and the three static fields stay null.
 */
package com.iflytek.sdk.utils;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.sdk.enums.ProtocolEnum;
import com.iflytek.sdk.exception.IcdssException;
import com.iflytek.sdk.vo.RequestParam;

import java.io.IOException;
import java.util.Map;
import java.util.Optional;

import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.ssl.SSLContextBuilder;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpClientUtils {

    private static Logger logger = LoggerFactory.getLogger(HttpClientUtils.class);

    /**
     * Set once in the static block and read by every later request; a failed setup leaves these
     * fields null.
     */
    private static SSLContextBuilder builder = null;
    private static SSLConnectionSocketFactory sslsf = null;
    private static PoolingHttpClientConnectionManager cm = null;


    static {
        try {
            // No trust material given: the SSL context falls back to the default trust store
            builder = new SSLContextBuilder();
            // TLS is limited to version 1.2, the null argument keeps the default cipher suites,
            // and host names are checked against the certificate by the library's default
            // verifier.
            sslsf = new SSLConnectionSocketFactory(builder.build(), new String[]{ "TLSv1.2"}, null, SSLConnectionSocketFactory.getDefaultHostnameVerifier());
            // The pool picks the socket factory by URL scheme, so a request URL's scheme has to
            // match one of these two registered labels.
            Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory> create()
                    .register(ProtocolEnum.HTTP.getLabel(), new PlainConnectionSocketFactory())
                    .register(ProtocolEnum.HTTPS.getLabel(), sslsf)
                    .build();

            cm = new PoolingHttpClientConnectionManager(registry);
            // Caps open connections across all routes at 200; the per-route limit keeps the
            // library default.
            cm.setMaxTotal(200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static String doGet(String url, RequestConfig requestConfig, RequestParam requestParam) {
        CloseableHttpClient httpClient = getHttpClient();
        HttpGet httpGet = new HttpGet(url);
        httpGet.setConfig(requestConfig);
        // With a null requestParam the GET goes out with no custom headers.
        Optional<RequestParam> optionalRequestParam = Optional.ofNullable(requestParam);
        if(optionalRequestParam.isPresent()){
            httpGet.setHeaders(requestParam.getHeaders());
        }

        HttpResponse httpResponse = null;
        String strResult = "";
        try {
            try {
                httpResponse = httpClient.execute(httpGet);
                int code = httpResponse.getStatusLine().getStatusCode();
                // The body is read before the status check so that an error reply's text can go
                // into the exception message.
                strResult =  EntityUtils.toString(httpResponse.getEntity());
                logger.info(String.format("--> Get Response Code:%d, Result:%s", code, strResult));
                if (code == 200) {
                    logger.debug("--> Response Sucess");
                }else{
                    throw new IcdssException("请求服务器结果返回错误:" + strResult);
                }
            } catch (IOException e) {
                // I/O failures from sending or reading are wrapped with their message so callers
                // deal only with IcdssException.
                throw new IcdssException("请求服务器异常:" + e.getMessage(), e);
            }

        }finally {
            try {
                httpClient.close();
            } catch (IOException e) {
                // An exception thrown from this finally block replaces any exception already
                // leaving the try block.
                throw new IcdssException("关闭服务器连接异常", e);
            }
        }
        return strResult;
    }





    public static String doPost(String url, RequestConfig requestConfig, RequestParam requestParam) {
        CloseableHttpClient httpClient = getHttpClient();
        HttpPost httpPost =  new HttpPost(url);
        httpPost.setConfig(requestConfig);

        Optional<RequestParam> optionalRequestParam = Optional.ofNullable(requestParam);
        // With a null requestParam the POST still sends a body, the empty string.
        String jsonParams =  "";
        if(optionalRequestParam.isPresent()){
            httpPost.setHeaders(requestParam.getHeaders());
            Map<String, Object> paramsMap = requestParam.getBodyParam();
            try {
                // The body map is serialized with fastjson into the JSON text that becomes the
                // request entity.
                jsonParams = JSONObject.toJSONString(paramsMap);
            }catch (Exception ex){
                throw  new IcdssException("请求参数转成JSON字符串异常", ex);
            }
        }
        try {
            // The entity carries its own content type, application/json in UTF-8, separate from
            // any headers set above.
            httpPost.setEntity(new StringEntity(jsonParams, ContentType.create("application/json", "utf-8")));


            HttpResponse response = httpClient.execute(httpPost);
            String strResult = "";
            int code = response.getStatusLine().getStatusCode();
            strResult =  EntityUtils.toString(response.getEntity());
            logger.info(String.format("--> Post Response Code:%d, Result:%s", code, strResult));
            if (code == 200) {
                // Returning here still runs the finally block, so the client is closed before the
                // caller gets the result.
                return strResult;
            }else{
                throw new IcdssException("请求服务器结果返回错误:" + strResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new IcdssException("请求服务器异常:" + e.getMessage(), e);
        }finally {
            if (null != httpClient){
                try{
                    httpClient.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new IcdssException("关闭服务器连接异常", e);
                }
            }
        }
    }


    // The connection manager is shared, so closing a client leaves the pool open
    private static CloseableHttpClient getHttpClient(){
        // A new client is built on every call, but connections come from the shared manager, which
        // creates sockets through its own registry.
        return HttpClients.custom()
                .setSSLSocketFactory(sslsf)
                .setConnectionManager(cm)
                .setConnectionManagerShared(true)
                .build();
    }
}
