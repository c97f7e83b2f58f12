/*
 * Declares the Hystrix concurrency strategy bean only when Hystrix is on the classpath, using the
 * application's Brave bean. The strategy installs itself into Hystrix's global plugin registry in
 * its constructor, so creating this bean is what activates it.
 */
package com.iflytek.fsp.flylog.sdk.java.plugin.spring.cloud.hystrix;

import com.iflytek.fsp.flylog.sdk.java.core.brave.Brave;
import com.netflix.hystrix.HystrixCommand;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 *  设置一下HystrixConcurrencyStrategy,让断路器接下去的操作也属于trace
 *  如果有后续的异步调用 请类似包装 注意处理好父span 进入前设置 退出后要清除
 */
@Configuration
@ConditionalOnClass(HystrixCommand.class)
public class FlylogHystrixAutoConfiguration {
	/**
	 * 断路器的操作可能在独立的线程中执行，注册并发策略把父span带入这些线程
	 */
	@Bean
	FlylogHystrixConcurrencyStrategy flylogHystrixConcurrencyStrategy(Brave brave) {
		return new FlylogHystrixConcurrencyStrategy(brave);
	}
}
