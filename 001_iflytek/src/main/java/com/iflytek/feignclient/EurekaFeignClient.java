package com.iflytek.feignclient;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * @Description Feign动态代理类
 **/
@FeignClient(value ="SEARCH-V1-0", fallback = FeignFallback.class)
public interface EurekaFeignClient {
	/**
	 * 调用检索接口
	 * @param queryString
	 * @return
	 */
	@RequestMapping(value = "/search/contentBySourceClass",  method = RequestMethod.GET)
	String contentBySourceClass(@RequestParam("queryString") String queryString,
								@RequestParam("source") String source,
								@RequestParam("startPage") Integer startPage,
								@RequestParam("pageRecorders") Integer pageRecorders);

	/**
	 * 调用检索接口--传入id
	 * @param fileId
	 * @return
	 */
	@RequestMapping(value = "/search/contents",  method = RequestMethod.GET)
	String contents(@RequestParam("fileId") String fileId,
					@RequestParam("sourceCode") String sourceCode,
					@RequestParam("access_token") String access_token);

	/**
	 * 调用目录接口
	 * @return
	 */
	@RequestMapping(value = "/search/catalog/{hash}",  method = RequestMethod.GET)
	String catalogs(@PathVariable("hash") String hash);

	/**
	 * 调用药品说明书接口
	 * @return
	 */
	@RequestMapping(value = "search/medicineInstructions", method = RequestMethod.GET)
	String medicineInstructions(@RequestParam("fileName") String fileName,
								@RequestParam("product") String product);
}
