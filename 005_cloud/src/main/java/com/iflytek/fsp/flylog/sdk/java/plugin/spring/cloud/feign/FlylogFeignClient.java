package com.iflytek.fsp.flylog.sdk.java.plugin.spring.cloud.feign;

import com.iflytek.fsp.flylog.sdk.java.core.brave.Brave;
import com.iflytek.fsp.flylog.sdk.java.core.brave.adapter.HttpClientRequestAdapter;
import com.iflytek.fsp.flylog.sdk.java.core.brave.adapter.HttpClientResponseAdapter;
import com.iflytek.fsp.flylog.sdk.java.core.brave.adapter.HttpClientResponseExceptionAdapter;
import com.iflytek.fsp.flylog.sdk.java.logger.config.Config;

import feign.Client;
import feign.Request;
import feign.Response;

import java.io.IOException;
import java.util.LinkedHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;

/**
 * 用于包裹原始的fegin模块的client 并植入一些监控客户端相关的代码
 */
class FlylogFeignClient implements Client {

	private static final Logger LOGGER = LoggerFactory.getLogger(FlylogFeignClient.class);

	private final Client delegate;
	private final Brave brave;

	/**
	 * Both constructors look up the Brave bean by type, so construction fails when no such bean
	 * exists.
	 */
	FlylogFeignClient(BeanFactory beanFactory) {
		this.delegate = client(beanFactory);
		this.brave = beanFactory.getBean(Brave.class);
		LOGGER.info("FlylogFeignClient inject");
	}

	// use the defined client bean, or a default client when none is defined
	private Client client(BeanFactory beanFactory) {
		try {
			return beanFactory.getBean(Client.class);
		}
		catch (NoSuchBeanDefinitionException e) {
			// Default client built without an SSL socket factory or hostname verifier.
			return new Client.Default(null, null);
		}
	}

	FlylogFeignClient(BeanFactory beanFactory, Client delegate) {
		this.delegate = delegate;
		this.brave = beanFactory.getBean(Brave.class);
		LOGGER.info("FlylogFeignClient inject");
	}

	@Override
	public feign.Response execute(Request request, Request.Options options) throws IOException {
		// The trace is opened before delegating. An IOException or unchecked exception closes it
		// with the exception adapter and is rethrown unchanged; otherwise it is closed with the
		// response status. Feign's request headers are read-only, so the request is copied with
		// its own header map for the trace headers.
		request = Request.create(request.method(), request.url(), new LinkedHashMap<>(request.headers()), request.body(), request.charset());
		this.brave.clientRequestTracer().beginTrace(new HttpClientRequestAdapter(new FeignHttpClientRequestImpl(request)), Config.getConfig().getEndpoint());
		Response response = null;
		try {
			response = this.delegate.execute(request, options);
		}catch (IOException | RuntimeException e){
			this.brave.clientResponseTracer().endTrace(new HttpClientResponseExceptionAdapter(e),"plugin.spring.cloud.fegin.client");
			throw e;
		}
		this.brave.clientResponseTracer().endTrace(new HttpClientResponseAdapter(new FeignHttpClientResponseImpl(response)),"plugin.spring.cloud.fegin.client");
		return response;
	}

}
