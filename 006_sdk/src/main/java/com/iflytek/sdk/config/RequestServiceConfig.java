/*
 * Carries the per-call parameters for one service API request and turns them into a signed URL.
 * The constructor copies builder values; the app key, access token and signing secret can be
 * replaced through setters, and the secret must be set that way before buildUrl. buildUrl writes
 * the standard parameters into the dynamic query map, sorts and escapes it, appends it to a
 * caller-supplied base URL and adds an MD5 signature. Device id and request time are recomputed on
 * every getter call.
 */
package com.iflytek.sdk.config;

import com.google.common.base.Joiner;
import com.google.common.net.UrlEscapers;
import com.iflytek.sdk.builder.RequestServiceConfigBuilder;
import com.iflytek.sdk.common.Constant;
import com.iflytek.sdk.exception.IcdssException;
import com.iflytek.sdk.utils.MD5Util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * function: 请求接口配置
 **/
public class RequestServiceConfig {

    // mac地址，用于标识用户唯一身份
    private String deviceId;

    // 请求时间
    private String reqTime;

    // 客户端ID
    private String appKey;

    // 签名
    private String sign;

    // 交易码
    private String transactionId;

    // 请求的进行校验的token
    private String accessToken;

    /**
     * Path that invokeApi hands to RequestInitConfig.buildBaseUrl to form the base URL that
     * buildUrl extends.
     */
    private String api;

    // 请求签名私钥
    private String secret;

    // 动态参数
    private Map<String, String> dynamicQueryConditionMap;


    // 请求头部参数
    private Map<String, String> headerMap;

    //请求体部参数
    private Map<String, Object> bodyMap;


    private int startPage;      // 请求页码
    private int pageRecorders;  // 分页大小;

    public RequestServiceConfig(RequestServiceConfigBuilder requestServiceConfigBuilder){
        this.api = requestServiceConfigBuilder.getApi();
        this.startPage = requestServiceConfigBuilder.getStartPage();
        this.pageRecorders = requestServiceConfigBuilder.getPageRecorders();

        this.deviceId = requestServiceConfigBuilder.getDeviceId();
        this.reqTime = requestServiceConfigBuilder.getReqTime();
        this.appKey = requestServiceConfigBuilder.getAppKey();
        this.sign = requestServiceConfigBuilder.getSign();
        this.transactionId = requestServiceConfigBuilder.getTransactionId();
        this.accessToken = requestServiceConfigBuilder.getAccessToken();
        this.dynamicQueryConditionMap = requestServiceConfigBuilder.getDynamicQueryConditionMap();
        this.headerMap = requestServiceConfigBuilder.getHeaderMap();
        this.bodyMap = requestServiceConfigBuilder.getBodyMap();
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken(){
        return this.accessToken;
    }

    public Map<String, String> getHeaderMap() {
        return headerMap;
    }

    public Map<String, Object> getBodyMap() {
        return bodyMap;
    }

    public int getStartPage() {
        return startPage;
    }

    public int getPageRecorders() {
        return pageRecorders;
    }

    /**
     * Ignores the value copied from the builder: each call looks up the local host address,
     * derives a MAC string from it and stores that string in deviceId before returning. Any lookup
     * failure becomes an IcdssException.
     */
    public String getDeviceId() {
        try {
            InetAddress ia = InetAddress.getLocalHost();
            this.deviceId = getMACAddress(ia);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            throw new IcdssException("获取机器网络地址异常",e);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IcdssException("获取机器mac地址异常",e);
        }
        return deviceId;
    }

    public String getReqTime() {
        // Gives year, month, day, hour (00-23), minute and second as 14 digits. A new
        // SimpleDateFormat is created on each call, and the result overwrites reqTime.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        this.reqTime = format.format(new Date());
        return reqTime;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getApi(){
        return this.api;
    }

    /**
     * 构建请求url地址
     */
    public String buildUrl(String baseUrl){

       // Writes into the builder's map, so that map must be non-null and mutable. The fixed
       // parameters overwrite any caller entries with the same keys. Every value must be non-null,
       // because the Guava escaper below rejects null.
       this.dynamicQueryConditionMap.put(Constant.DEVICE_ID_PARAM,getDeviceId());
       this.dynamicQueryConditionMap.put(Constant.REQ_TIME_PARAM,getReqTime());
       this.dynamicQueryConditionMap.put(Constant.APP_KEY_PARAM,this.appKey);
       this.dynamicQueryConditionMap.put(Constant.START_PAGE_PARAM, String.valueOf(getStartPage()));
       this.dynamicQueryConditionMap.put(Constant.PAGE_RECORDERS_PARAM, String.valueOf(getPageRecorders()));
       this.dynamicQueryConditionMap.put(Constant.TRANSACTION_ID_PARAM,this.transactionId);

        // Sorting by key fixes the order that is signed: keys b and a always give a=..&b=..,
        // whatever the map's own order. Values are form-escaped (a space becomes +), while keys
        // are left as they are.
        String queryParam = dynamicQueryConditionMap.entrySet().stream()
                .sorted(Map.Entry.comparingByKey())
                .map(
                        (entry) -> Joiner.on("=").join(entry.getKey(),UrlEscapers.urlFormParameterEscaper().escape(entry.getValue()))
                )
                .collect(Collectors.joining("&"));


        String accessUrl = Joiner.on("?").join(baseUrl, queryParam);
        // The signature covers the base URL, the escaped query and the secret concatenated
        // together. It is appended last, so it is never part of its own input.
        String mdString = MD5Util.encode(accessUrl + this.secret);
        accessUrl = Joiner.on("&").join(accessUrl,
                Joiner.on("=").join(Constant.SIN_PARAM,mdString));

        return accessUrl;
    }

    /**
     * 获取MAC地址
     */
    private static String getMACAddress(InetAddress ia) throws Exception {
        NetworkInterface localInterface = NetworkInterface.getByInetAddress(ia);
        byte[] mac = localInterface == null ? null : localInterface.getHardwareAddress();
        // 本机地址不属于任何网卡或为回环地址时没有硬件地址，取第一个有硬件地址的网卡；都没有时为空
        for (Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces(); mac == null && interfaces.hasMoreElements(); ) {
            mac = interfaces.nextElement().getHardwareAddress();
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; mac != null && i < mac.length; i++) {
            if (i != 0) {
                sb.append("-");
            }
            // Masking with 0xFF turns a negative byte such as -1 into 255, so it prints as ff. A
            // one-digit result gets a leading 0, so 0x0A becomes 0a. After upper-casing, the
            // output has a form like 00-0A-FF, or is empty when no hardware address was found.
            String s = Integer.toHexString(mac[i] & 0xFF);
            sb.append(s.length() == 1 ? 0 + s : s);
        }
        return sb.toString().toUpperCase();
    }
}
