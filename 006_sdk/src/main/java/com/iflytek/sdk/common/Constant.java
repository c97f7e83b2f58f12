package com.iflytek.sdk.common;

/**
 * @description: 常量
 */
public interface Constant {

    /**
     * 令牌参数
     */
    String ACCESS_TOKEN_PARAM = "access_token";

    /**
     * 设备ID参数
     */
    String DEVICE_ID_PARAM = "deviceId";

    /**
     * 请求时间戳
     */
    String REQ_TIME_PARAM = "reqTime";

    /**
     * 应用存储key
     */
    String APP_KEY_PARAM = "appKey";

    /**
     * 起始页码
     */
    String START_PAGE_PARAM = "startPage";

    /**
     * 记录数
     */
    String PAGE_RECORDERS_PARAM = "pageRecorders";

    /**
     * 业务流水号
     */
    String TRANSACTION_ID_PARAM = "transactionId";

    /**
     * 签名参数名
     */
    String SIN_PARAM = "sign";

    /**
     * 授权参数名
     */
    String AUTHORIZATION_PARAM = "Authorization";

    /**
     * 承载token
     */
    String BEARER = "Bearer";
}
