package com.iflytek.sdk.common;

import com.iflytek.sdk.config.RequestInitConfig;
import com.iflytek.sdk.exception.IcdssException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * @description: 上下文资源
 */
public class IcdssClientSDKContext {

    /**
     * 单例模式
     */
    private static IcdssClientSDKContext instance = null;

    /**
     * 客户端令牌集合
     */
    private Map<String,String> tokenMap = null;

    /**
     * 基础请求配置
     */
    public RequestInitConfig requestInitConfig;

    /**
     * 初始化客户端令牌集合
     */
    public IcdssClientSDKContext() {
        // A ConcurrentHashMap allows token reads and writes from several threads. It rejects null
        // keys and values, so put throws on a null clientId or token.
        tokenMap = new ConcurrentHashMap<String,String>();
    }

    /**
     *　获取单例
     * @return 上下文实例
     */
    public static synchronized IcdssClientSDKContext getInstance() {

        // Synchronized, so threads calling at the same time share one context.
        if (null == instance) {
            instance = new IcdssClientSDKContext();
        }
        return instance;
    }

    /**
     * 添加Token
     * @param clientId 客户端Id
     * @param accessToken 令牌
     */
    public void addToken(String clientId,String accessToken) {
        // The clientId is not checked here, so a blank clientId can be stored but later lookups
        // throw on it.
        tokenMap.put(clientId, accessToken);
    }

    /**
     * 根据客户端ID获取Token
     * @param clientId 客户端ID
     * @return  Token
     */
    public String getToken(String clientId) {

        String token = null;
        if (isHasToken(clientId)) {
            token = tokenMap.get(clientId);
        }
        return token;
    }

    /**
     * 检查客户端令牌是否存在
     * @param clientId 客户端ID
     * @return  true-存在，false-其他情况
     */
    public boolean isHasToken(String clientId) {
        // A blank clientId throws an exception instead of returning false; getToken inherits this
        // behavior.
        if (StringUtils.isBlank(clientId)) {
            throw new IcdssException("客户端Id为空");
        }
        if (tokenMap.containsKey(clientId)) {
            return true;
        }
        return false;
    }

    /**
     * 检查客户端令牌是否在集合中
     * @param accessToken 令牌
     * @return  true-存在，false-其他情况
     */
    public boolean isExitToken(String accessToken) {
        // This scans every value, so its cost grows with the number of cached clients.
        if (tokenMap.containsValue(accessToken)) {
            return true;
        }
        return false;
    }

    /**
     * 根据客户端ID，移除token
     * @param clientId 客户端ID
     */
    public void removeToken(String clientId) {
        // Checking containsKey first avoids calling remove with an absent key; remove itself would
        // throw only on a null key.
        if (tokenMap.containsKey(clientId)) {
            tokenMap.remove(clientId);
        }
    }
}
