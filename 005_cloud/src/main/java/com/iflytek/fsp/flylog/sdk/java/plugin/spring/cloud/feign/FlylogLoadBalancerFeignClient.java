/*
 * Keeps LoadBalancerFeignClient's server selection but gives it a FlylogFeignClient built around
 * the given delegate, so each request sent to the chosen instance goes through the tracing client.
 */
package com.iflytek.fsp.flylog.sdk.java.plugin.spring.cloud.feign;

import feign.Client;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.cloud.netflix.feign.ribbon.CachingSpringLoadBalancerFactory;
import org.springframework.cloud.netflix.feign.ribbon.LoadBalancerFeignClient;
import org.springframework.cloud.netflix.ribbon.SpringClientFactory;

/**
 * 负载均衡同原LoadBalancerFeignClient，选定服务后的调用由FlylogFeignClient跟踪
 */
class FlylogLoadBalancerFeignClient extends LoadBalancerFeignClient {

	FlylogLoadBalancerFeignClient(Client delegate, CachingSpringLoadBalancerFactory lbClientFactory,
			SpringClientFactory clientFactory, BeanFactory beanFactory) {
		// The parent stores the tracing client as its delegate, so getDelegate() returns that
		// client, which TracingTest relies on.
		super(new FlylogFeignClient(beanFactory, delegate), lbClientFactory, clientFactory);
	}
}
