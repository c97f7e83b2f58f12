/*
 * Spring post-processor that swaps each FeignContext bean, before its initialization callbacks
 * run, for a FlylogFeignContext built around the original bean and a FlylogFeignObjectWrapper. A
 * bean that is already a FlylogFeignContext, and every other bean, passes through unchanged, and
 * the after-initialization hook returns every bean as is.
 */
package com.iflytek.fsp.flylog.sdk.java.plugin.spring.cloud.feign;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.cloud.netflix.feign.FeignContext;

/**
 * 用于 Instrument 包装 Feign
 * Feign经过包装而成为FlylogFeignContext 这样FlylogFeignClient或者FlylogLoadBalancerFeignClient会被使用
 *
 */
final class FeignContextBeanPostProcessor implements BeanPostProcessor {

	private final BeanFactory beanFactory;
	private FlylogFeignObjectWrapper traceFeignObjectWrapper;

	FeignContextBeanPostProcessor(BeanFactory beanFactory) {
		this.beanFactory = beanFactory;
	}

	@Override
	public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
		if ((bean instanceof FeignContext) && !(bean instanceof FlylogFeignContext)) {
			return new FlylogFeignContext(getTraceFeignObjectWrapper(), (FeignContext) bean);
		}
		return bean;
	}

	@Override
	public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
		return bean;
	}

	private FlylogFeignObjectWrapper getTraceFeignObjectWrapper() {
		// The wrapper is fetched from the bean factory on first use and then cached, so it is only
		// requested once a FeignContext actually reaches this post-processor.
		if (this.traceFeignObjectWrapper == null) {
			// 包装一个feign客户端，往请求中注入一些hearder进去，监控起来
			this.traceFeignObjectWrapper = this.beanFactory.getBean(FlylogFeignObjectWrapper.class);
		}
		return this.traceFeignObjectWrapper;
	}

}
