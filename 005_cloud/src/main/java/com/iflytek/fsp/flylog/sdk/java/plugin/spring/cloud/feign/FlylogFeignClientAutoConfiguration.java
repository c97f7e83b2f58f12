/*
 * Registers the two beans the Feign instrumentation needs: the FeignContext post-processor, and
 * the object wrapper that the post-processor fetches from the bean factory on first use.
 */
package com.iflytek.fsp.flylog.sdk.java.plugin.spring.cloud.feign;

import feign.Client;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.cloud.netflix.feign.FeignAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 在<code>FeignAutoConfiguration</code>之前加载，存在feign.Client时生效
 * 注册FeignContext的后处理器，把FeignContext包装为FlylogFeignContext，
 * 从而由FlylogFeignObjectWrapper把feign客户端包装为FlylogFeignClient或FlylogLoadBalancerFeignClient
 */
@Configuration
@ConditionalOnClass(Client.class)
@AutoConfigureBefore(FeignAutoConfiguration.class)
public class FlylogFeignClientAutoConfiguration {

	@Configuration
	protected static class FeignBeanPostProcessorConfiguration {
		/**
		 * Only the BeanFactory is passed in; the wrapper bean is resolved later, when the
		 * post-processor meets its first FeignContext.
		 */
		@Bean
		FeignContextBeanPostProcessor feignContextBeanPostProcessor(BeanFactory beanFactory) {
			return new FeignContextBeanPostProcessor(beanFactory);
		}
	}

	/**
	 * The post-processor looks this bean up by type, so exactly one FlylogFeignObjectWrapper bean
	 * is expected in the context.
	 */
	@Bean
	FlylogFeignObjectWrapper traceFeignObjectWrapper(BeanFactory beanFactory) {
		return new FlylogFeignObjectWrapper(beanFactory);
	}
}
