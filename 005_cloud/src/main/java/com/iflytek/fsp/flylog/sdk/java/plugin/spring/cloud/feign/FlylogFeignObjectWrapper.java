/*
 * Decides how a Feign client object is replaced by a traced one. A Ribbon LoadBalancerFeignClient
 * is rebuilt as a FlylogLoadBalancerFeignClient around its inner delegate, with the two Ribbon
 * factories fetched lazily from the bean factory and cached. Any other Client is wrapped in a
 * FlylogFeignClient. Clients that are already traced, and objects that are not Clients, are
 * returned as is.
 */
package com.iflytek.fsp.flylog.sdk.java.plugin.spring.cloud.feign;

import feign.Client;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.cloud.netflix.feign.ribbon.CachingSpringLoadBalancerFactory;
import org.springframework.cloud.netflix.feign.ribbon.LoadBalancerFeignClient;
import org.springframework.cloud.netflix.ribbon.SpringClientFactory;

/**
 * 将原本的feign客户端替代为FlylogFeignClient 也就是再用FlylogFeignClient包裹一层 并进行一些监控有关处理
 *
 */
final class FlylogFeignObjectWrapper  {

	private final BeanFactory beanFactory;

	private CachingSpringLoadBalancerFactory cachingSpringLoadBalancerFactory;

	private SpringClientFactory springClientFactory;

	FlylogFeignObjectWrapper(BeanFactory beanFactory) {
		this.beanFactory = beanFactory;
	}

	Object wrap(Object bean) {
		if (bean instanceof Client && !(bean instanceof FlylogFeignClient)) {
			if (bean instanceof LoadBalancerFeignClient && !(bean instanceof FlylogLoadBalancerFeignClient)) {
				LoadBalancerFeignClient client = (LoadBalancerFeignClient) bean;
				// The original load-balancing client is dropped; a new one is built from its inner
				// delegate plus the Ribbon factories.
				return new FlylogLoadBalancerFeignClient(client.getDelegate(), factory(), clientFactory(),
						this.beanFactory);
			} else if (bean instanceof FlylogLoadBalancerFeignClient) {
				return bean;
			}
			return new FlylogFeignClient(this.beanFactory, (Client) bean);
		}
		return bean;
	}

	/**
	 * Resolved on first need, so the Ribbon beans are only required once a LoadBalancerFeignClient
	 * is actually wrapped.
	 */
	private CachingSpringLoadBalancerFactory factory() {
		if (this.cachingSpringLoadBalancerFactory == null) {
			this.cachingSpringLoadBalancerFactory = this.beanFactory
					.getBean(CachingSpringLoadBalancerFactory.class);
		}
		return this.cachingSpringLoadBalancerFactory;
	}

	private SpringClientFactory clientFactory() {
		if (this.springClientFactory == null) {
			this.springClientFactory = this.beanFactory
					.getBean(SpringClientFactory.class);
		}
		return this.springClientFactory;
	}
}
