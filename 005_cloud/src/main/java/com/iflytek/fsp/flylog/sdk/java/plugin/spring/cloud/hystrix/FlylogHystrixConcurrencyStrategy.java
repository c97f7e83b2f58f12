/*
 * Installs itself as Hystrix's global concurrency strategy and wraps each Callable that Hystrix
 * schedules, so trace context follows the work onto Hystrix threads. wrapCallable reads the
 * caller's current server and local spans on the submitting thread. HystrixTraceCallable sets
 * those spans on the executing thread before the task runs and clears them afterward. The strategy
 * registered before this one is kept as the delegate, so its own wrapping still applies beneath
 * the trace wrapper.
 */
package com.iflytek.fsp.flylog.sdk.java.plugin.spring.cloud.hystrix;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.fsp.flylog.sdk.java.core.brave.Brave;
import com.iflytek.fsp.flylog.sdk.java.core.brave.ServerSpan;
import com.iflytek.fsp.flylog.sdk.java.core.brave.model.SpanModel;
import com.netflix.hystrix.strategy.HystrixPlugins;
import com.netflix.hystrix.strategy.concurrency.HystrixConcurrencyStrategy;
import com.netflix.hystrix.strategy.eventnotifier.HystrixEventNotifier;
import com.netflix.hystrix.strategy.executionhook.HystrixCommandExecutionHook;
import com.netflix.hystrix.strategy.metrics.HystrixMetricsPublisher;
import com.netflix.hystrix.strategy.properties.HystrixPropertiesStrategy;

import java.util.concurrent.Callable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *  包装Hystrix的Callable，在执行前设置调用线程的父serverSpan和localSpan，执行后清除
 *  注册时保留原有的Hystrix插件配置，原并发策略作为delegate继续使用
 */
public class FlylogHystrixConcurrencyStrategy extends HystrixConcurrencyStrategy {

	private Brave brave;
	/**
	 * The strategy registered before this one, or null if reading it failed; its wrapCallable runs
	 * before the trace wrapper is added.
	 */
	private HystrixConcurrencyStrategy delegate;
	private static final Log log = LogFactory.getLog(FlylogHystrixConcurrencyStrategy.class);

	public FlylogHystrixConcurrencyStrategy(Brave brave) {
		this.brave = brave;
		try {
			this.delegate = HystrixPlugins.getInstance().getConcurrencyStrategy();
			if (this.delegate instanceof FlylogHystrixConcurrencyStrategy) {
				// 已经注册过，不再重复注册
				return;
			}
			// The other four plugins are read before the reset because reset drops every
			// registration. Hystrix accepts each plugin only once, so without the reset
			// registerConcurrencyStrategy would throw IllegalStateException.
			HystrixCommandExecutionHook commandExecutionHook = HystrixPlugins.getInstance().getCommandExecutionHook();
			HystrixEventNotifier eventNotifier = HystrixPlugins.getInstance().getEventNotifier();
			HystrixMetricsPublisher metricsPublisher = HystrixPlugins.getInstance().getMetricsPublisher();
			HystrixPropertiesStrategy propertiesStrategy = HystrixPlugins.getInstance().getPropertiesStrategy();
			logCurrentStateOfHystrixPlugins(eventNotifier, metricsPublisher, propertiesStrategy);
			HystrixPlugins.reset();
			HystrixPlugins.getInstance().registerConcurrencyStrategy(this);
			HystrixPlugins.getInstance().registerCommandExecutionHook(commandExecutionHook);
			HystrixPlugins.getInstance().registerEventNotifier(eventNotifier);
			HystrixPlugins.getInstance().registerMetricsPublisher(metricsPublisher);
			HystrixPlugins.getInstance().registerPropertiesStrategy(propertiesStrategy);
		}
		catch (Exception e) {
			// Failures are only logged and the bean is still created; a null delegate is handled
			// in wrapCallable by using the callable directly.
			log.error("Failed to register Flylog Hystrix Concurrency Strategy", e);
		}
	}

	private void logCurrentStateOfHystrixPlugins(HystrixEventNotifier eventNotifier,
			HystrixMetricsPublisher metricsPublisher, HystrixPropertiesStrategy propertiesStrategy) {
		if (log.isDebugEnabled()) {
			log.debug("Current Hystrix plugins configuration is [" + "concurrencyStrategy [" + this.delegate + "],"
					+ "eventNotifier [" + eventNotifier + "]," + "metricPublisher [" + metricsPublisher + "],"
					+ "propertiesStrategy [" + propertiesStrategy + "]," + "]");
			log.debug("Registering Flylog Hystrix Concurrency Strategy.");
		}
	}

	@Override
	public <T> Callable<T> wrapCallable(Callable<T> callable) {
		// Spans are read here, on the thread submitting the command, because those are the spans
		// the Hystrix worker thread must inherit.
		SpanModel serverSpan = brave.serverTracer().currentSpan().getCurrentServerSpan().getSpan();
		SpanModel localSpan = brave.localTracer().currentSpan().getCurrentLocalSpan();

		if (callable instanceof HystrixTraceCallable) {
			return callable;
		}
		Callable<T> wrappedCallable = this.delegate != null ? this.delegate.wrapCallable(callable) : callable;
		// If this instance was built while another FlylogHystrixConcurrencyStrategy was
		// registered, the delegate is that strategy and already returns a HystrixTraceCallable, so
		// the result is returned rather than wrapped twice.
		if (wrappedCallable instanceof HystrixTraceCallable) {
			return wrappedCallable;
		}
		return new HystrixTraceCallable<>(this.brave, serverSpan, localSpan, wrappedCallable);
	}

	/**
	 * Holds the spans captured on the submitting thread; either may be null, and a null span is
	 * neither set nor cleared when call() runs.
	 */
	static class HystrixTraceCallable<S> implements Callable<S> {
		private static final Log log = LogFactory.getLog(HystrixTraceCallable.class);

		private final Brave brave;
		private final Callable<S> callable;
		private final SpanModel serverSpan;
		private final SpanModel localSpan;

		public HystrixTraceCallable(Brave brave, SpanModel serverSpan, SpanModel localSpan, Callable<S> callable) {
			this.brave = brave;
			this.callable = callable;
			this.serverSpan = serverSpan;
			this.localSpan = localSpan;
		}

		@Override
		public S call() throws Exception {
			if (this.localSpan != null) {
				log.debug("断路器的父localSpan为:"+JSONObject.toJSONString(localSpan));
				brave.localTracer().currentSpan().setCurrentSpan(this.localSpan);
			}
			if (this.serverSpan!= null) {
				log.debug("断路器的父serverSpan为:"+JSONObject.toJSONString(serverSpan));
				// The captured SpanModel is wrapped back into a ServerSpan, the form the
				// server-side holder stores.
				brave.serverTracer().currentSpan().setCurrentSpan(ServerSpan.create(this.serverSpan));
			}
			try {
				return this.callable.call();
			}
			finally {
				// This runs even when the task throws. Clearing leaves no span, rather than
				// restoring an earlier one, so a pooled Hystrix thread starts its next command
				// without this trace.
				if (this.localSpan!= null) {
					log.debug("清除断路器localSpan");
					brave.localTracer().currentSpan().setCurrentSpan(null);
				}
				if (this.serverSpan != null) {
					log.debug("清除断路器serverSpan");
					brave.serverTracer().clearCurrentSpan();
				}
			}
		}
	}

}
