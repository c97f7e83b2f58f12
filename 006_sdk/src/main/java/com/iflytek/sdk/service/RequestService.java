/*
 * Performs the SDK's two HTTP steps. requestAccessToken obtains a bearer token for a client id,
 * using the cache in IcdssClientSDKContext, so only an uncached client triggers a network call.
 * invokeApi sends a signed GET or POST to a service API. It does not fetch a token itself; it
 * sends whatever token the RequestServiceConfig holds, so that token must be placed there
 * beforehand, for example through setAccessToken with the result of requestAccessToken. Both
 * methods take their timeouts from RequestInitConfig and send through HttpClientUtils.
 */
package com.iflytek.sdk.service;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Joiner;
import com.iflytek.sdk.common.Constant;
import com.iflytek.sdk.common.IcdssClientSDKContext;
import com.iflytek.sdk.config.RequestInitConfig;
import com.iflytek.sdk.config.RequestServiceConfig;
import com.iflytek.sdk.enums.HttpMethodEnum;
import com.iflytek.sdk.exception.IcdssException;
import com.iflytek.sdk.utils.HttpClientUtils;
import com.iflytek.sdk.vo.RequestParam;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.message.BasicHeader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * function: 请求服务
 **/
public class RequestService {

    private static Logger logger = LoggerFactory.getLogger(RequestService.class);



    /**
     * 获取客户节点对应的token
     * @return token
     */
    public static String requestAccessToken(RequestInitConfig accessTokenConfig) throws IcdssException {

        String clientId = accessTokenConfig.getClientId();
        String accessToken = "";

        // When the context already holds a token for this client id, the network call is skipped
        // entirely.
        if (!IcdssClientSDKContext.getInstance().isHasToken(clientId)) {

            String url = accessTokenConfig.buildUrl();

            // The token request is a POST with only a JSON content-type header and no body; the
            // credentials travel in the query string built by buildUrl.
            Header header = new BasicHeader("Content-type","application/json; charset=utf-8");
            Header[] headers = {header};

            RequestConfig requestConfig = RequestConfig.custom()
                    .setConnectTimeout(accessTokenConfig.getConnectTimeout())
                    .setConnectionRequestTimeout(accessTokenConfig.getConnectionRequestTimeout())
                    .setSocketTimeout(accessTokenConfig.getSocketTimeout())
                    .build();

            RequestParam requestParam = new RequestParam();
            requestParam.setHeaders(headers);

            String accessTokenJsonResultStr = HttpClientUtils.doPost(url,requestConfig,requestParam);

            logger.debug("--> 请求token已返回结果");


            try {
                JSONObject accessTokenJsonResult = JSONObject.parseObject(accessTokenJsonResultStr);
                // 空结果解析为null，按token结果为空处理
                accessToken = accessTokenJsonResult == null ? null : accessTokenJsonResult.getString(Constant.ACCESS_TOKEN_PARAM);

                // A null or blank token raises IcdssException. That is not a JSONException, so it
                // passes through the catch below unchanged, and nothing is added to the cache.
                if (!StringUtils.isNotBlank(accessToken)) {
                    throw new IcdssException("token结果为空");
                }

                IcdssClientSDKContext.getInstance().addToken(clientId, accessToken);

            } catch (JSONException jsonEx) {
                throw new IcdssException("请求token结果转换json异常",jsonEx);
            }


        } else {
            logger.debug("--> 从缓存中获取存在的token");
            accessToken = IcdssClientSDKContext.getInstance().getToken(clientId);
        }

        return accessToken;
    }

    /**
     * 调用requestService的接口
     * @param method 调用方式，推荐使用HttpMethodEnum枚举定义的值
     * @param requestServiceConfig requestService的api的请求参数对象
     */
    public static String invokeApi(HttpMethodEnum method, RequestInitConfig requestInitConfig, RequestServiceConfig requestServiceConfig){

        String api = requestServiceConfig.getApi();

        // The init config supplies the protocol, server and port, and the service config supplies
        // the api path and signs the full URL. The timeouts also come from the init config.
        String url = requestServiceConfig.buildUrl(requestInitConfig.buildBaseUrl(api));

        logger.debug(String.format("--> 请求url：%s",url));
        RequestConfig requestConfig = RequestConfig.custom()
                .setConnectTimeout(requestInitConfig.getConnectTimeout())
                .setConnectionRequestTimeout(requestInitConfig.getConnectionRequestTimeout())
                .setSocketTimeout(requestInitConfig.getSocketTimeout())
                .build();

        //设置头部
        RequestParam requestParam = new RequestParam();
        Map<String,String> headerMap = requestServiceConfig.getHeaderMap();

        Header[] headers = null;

        // 有头部参数时附加Bearer token校验
        if (headerMap != null) {

            // Adds or replaces the Authorization entry in the caller's own map with the bearer
            // prefix and the token joined by a space. Without a header map, no Authorization
            // header is sent.
            headerMap.put(Constant.AUTHORIZATION_PARAM, Joiner.on(" ").join(Constant.BEARER,requestServiceConfig.getAccessToken()));
            headers = new Header[headerMap.size()];
            int index = 0;

            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                headers[index] = new BasicHeader(entry.getKey(),entry.getValue());
                index++;
            }

            requestParam.setHeaders(headers);
            logger.debug("--> 添加请求头部参数");
        }

        String result = "";
        // GET sends no body; only POST attaches the body map, and PUT or DELETE end in
        // IcdssException. method must be non-null, because equals is called on it.
        if(method.equals(HttpMethodEnum.GET)){
            result = HttpClientUtils.doGet(url,requestConfig,requestParam);
        } else if(method.equals(HttpMethodEnum.POST)) {
            requestParam.setBodyParam(requestServiceConfig.getBodyMap());
            result = HttpClientUtils.doPost(url, requestConfig,requestParam);
        } else {
            throw new IcdssException("不支持的请求方式:" + method);
        }

        return result;

    }
}
