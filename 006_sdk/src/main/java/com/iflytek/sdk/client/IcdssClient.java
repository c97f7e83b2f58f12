/*
 * Client entry point: builder() stores a RequestInitConfig in the shared IcdssClientSDKContext and
 * returns one process-wide client. service() then runs requests through that client. For each
 * call, service() reads the stored config, gets an access token through RequestService, and copies
 * the token and client credentials into the caller's RequestServiceConfig. It then invokes the API
 * and inspects the JSON reply, and a reply code of "400004" removes that client id's token from
 * the context. builder() must run first, because in this code only the constructor sets the
 * context config.
 */
package com.iflytek.sdk.client;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.sdk.common.IcdssClientSDKContext;
import com.iflytek.sdk.config.RequestInitConfig;
import com.iflytek.sdk.config.RequestServiceConfig;
import com.iflytek.sdk.enums.HttpMethodEnum;
import com.iflytek.sdk.exception.IcdssException;
import com.iflytek.sdk.service.RequestService;
import com.iflytek.sdk.vo.Result;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description: 信息资源视图服务平台客户端
 */
public class IcdssClient {

    /**
     * 日志
     */
    private static Logger logger = LoggerFactory.getLogger(IcdssClient.class);

    /**
     * 实例
     */
    private static IcdssClient instance = null;

    /**
     * 构造函数，初始化基础配置
     * @param requestInitConfig 基础配置
     */
    private IcdssClient(RequestInitConfig requestInitConfig) {
        // Writes to the shared context rather than a field of this client, so service() looks the
        // config up in the context on every call.
        IcdssClientSDKContext.getInstance().requestInitConfig=requestInitConfig;
    }

    /**
     * 通过基础信息配置获取客户端实例
     * @param requestInitConfig 基础信息配置
     * @return icdss客户端
     */
    public static synchronized IcdssClient builder(RequestInitConfig requestInitConfig) {

        // Only the first call's config is kept; later calls return the same instance and ignore
        // their argument. Synchronized, so concurrent first calls build one client.
        if (instance==null)
            instance = new IcdssClient(requestInitConfig);
        return instance;
    }

    /**
     * 调用服务
     * @param methodType 请求类型
     * @param requestServiceConfig 请求配置
     * @return 调用结果
     */
    public String service(HttpMethodEnum methodType, RequestServiceConfig requestServiceConfig) {

        //检查初始化基础配置
        RequestInitConfig requestInitConfig = IcdssClientSDKContext.getInstance().requestInitConfig;
        // Fails with IcdssException when no config is stored, before any token request is made.
        Optional<RequestInitConfig> requestInitConfigOptional = Optional.ofNullable(requestInitConfig);
        if (!requestInitConfigOptional.isPresent()) {
            logger.debug("--> 没有初始化基础配置");
            throw new IcdssException("没有初始化基础配置");
        }
        // The token is fetched before requestServiceConfig is null-checked, so a null service
        // config is reported only after the token step.
        String accessToken = RequestService.requestAccessToken(requestInitConfig);
        logger.debug("--> 请求access_token完成");
        Optional<RequestServiceConfig> optionalRequestServiceConfig = Optional.ofNullable(requestServiceConfig);
        if (!optionalRequestServiceConfig.isPresent()) {
            throw new IcdssException("无效客户端信息");
        }
        // These calls mutate the caller's config object, overwriting the token, app key (the
        // client id) and secret on every call. A config reused across calls therefore carries the
        // values from the latest call.
        requestServiceConfig.setAccessToken(accessToken);
        requestServiceConfig.setAppKey(requestInitConfig.getClientId());
        requestServiceConfig.setSecret(requestInitConfig.getClientSecret());
        String resultValue = RequestService.invokeApi(methodType,requestInitConfig, requestServiceConfig);
        try {
            // Text that is not valid JSON raises JSONException, which is rethrown as
            // IcdssException, so resultProcess is not reached for it. The null check skips the
            // code test when parsing yields no object.
            JSONObject resultJson = JSONObject.parseObject(resultValue);
            if (null != resultJson) {
                /**
                 * 检查是否token已失效
                 */
                String codeValue = resultJson.getString("code");
                // Only this exact string code clears the token. The reply is still returned
                // unchanged, so the caller still receives the error response.
                if ("400004".equals(codeValue)) {
                    //移除token
                    IcdssClientSDKContext.getInstance().removeToken(requestInitConfig.getClientId());
                    logger.info(String.format("--> 客户端%s请求token已失效", requestInitConfig.getClientId()));
                }
            }
        } catch (JSONException jsonEx) {
            throw new IcdssException("JSON转换异常",jsonEx);
        }
        return resultProcess(resultValue);
    }

    /**
     * 处理调用结果
     * @param resultValue   调用结果
     * @return  处理后的调用结果
     */
    private String resultProcess(String resultValue) {
        /**
         * 检查结果是否为空，若为空，则返回错误信息
         */
        Optional<String> resultOptional = Optional.ofNullable(resultValue);
        if (!resultOptional.isPresent()) {
            // A null reply becomes a serialised Result built from 400, a message, an empty string
            // and the current time in milliseconds. Any non-null reply, even an empty string, is
            // passed through as is.
            Result result = new Result(400,"返回结果为空","",System.currentTimeMillis());
            return JSONObject.toJSONString(result);
        }
        return resultValue;
    }
}
