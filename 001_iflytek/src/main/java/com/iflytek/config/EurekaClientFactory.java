/*
 * Holds the two collaborators that subclasses choose between per call: the base addresses in
 * eurekaclient for TYPE_HTTP and the eurekaFeignClient proxy for TYPE_FEIGN.
 */
package com.iflytek.config;

import com.iflytek.feignclient.EurekaFeignClient;
import com.iflytek.service.Eurekaclient;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @deps 请求基类，处理不同类型的请求时 子类继承该类，实现对应的方法
 */
@Component
public class EurekaClientFactory {
    //type：1 表示eurekaFeignClient方式  0 表示httpclient
    public static final int TYPE_HTTP = 0;
    public static final int TYPE_FEIGN = 1;

    @Autowired
    public Eurekaclient eurekaclient;
    @Autowired
    public EurekaFeignClient eurekaFeignClient;

}
