/*
 * Decorates a FeignContext so every Feign component taken from it passes through
 * FlylogFeignObjectWrapper.wrap before it reaches the caller. Single lookups are wrapped directly.
 * Map lookups are copied into a new HashMap with each value wrapped, which leaves the delegate's
 * map untouched.
 */
package com.iflytek.fsp.flylog.sdk.java.plugin.spring.cloud.feign;

import java.util.HashMap;
import java.util.Map;

import org.springframework.cloud.netflix.feign.FeignContext;

/**
 * 代理原始的FeignContext，取出的feign客户端都经过FlylogFeignObjectWrapper包装
 */
class FlylogFeignContext extends FeignContext {

	private final FlylogFeignObjectWrapper traceFeignObjectWrapper;
	private final FeignContext delegate;

	FlylogFeignContext(FlylogFeignObjectWrapper traceFeignObjectWrapper, FeignContext delegate) {
		this.traceFeignObjectWrapper = traceFeignObjectWrapper;
		this.delegate = delegate;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getInstance(String name, Class<T> type) {
		return (T) this.traceFeignObjectWrapper.wrap(this.delegate.getInstance(name, type));
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> Map<String, T> getInstances(String name, Class<T> type) {
		Map<String, T> instances = this.delegate.getInstances(name, type);
		// A null map from the delegate is passed on as null, not as an empty map.
		if (instances == null) {
			return null;
		}
		Map<String, T> wrapped = new HashMap<>();
		// Keys keep their names, but HashMap does not keep the delegate map's order.
		instances.forEach((key, value) -> wrapped.put(key, (T) this.traceFeignObjectWrapper.wrap(value)));
		return wrapped;
	}
}
