/*
 * Implements the Feign search client as its fallback, as named in the client's annotation. Each of
 * the four remote methods ignores its arguments and returns the same JSON failure body built by
 * result().
 */
package com.iflytek.feignclient;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * @Description Feign调用失败时的降级处理，拼装data。
 **/
@Component
public class FeignFallback implements EurekaFeignClient {

	@Override
	public String contentBySourceClass(String queryString,
									   String source,
									   Integer startPage,
									   Integer pageRecorders) {
		return result();
	}

	@Override
	public String contents(String fileId,
						   String sourceCode,
						   String access_token) {
		return result();
	}

	@Override
	public String catalogs(String hash) {
		return result();
	}

	@Override
	public String medicineInstructions(String fileName, String product) {
		return result();
	}

	public String result(){
		// Builds a new raw map on every call and serializes it with fastjson. Callers receive a
		// JSON object with code 400003 and the message under the key "reslut", rather than an
		// exception.
		Map map = new HashMap();
		map.put("code", 400003);
		map.put("reslut", "查询失败!");
		return JSON.toJSONString(map);
	}
}
