package com.iflytek.service;

import com.iflytek.common.UtilConstants;
import com.iflytek.utils.HttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * @Description 调用eureka客户端服务，订阅服务。
 **/

@Service
public class Eurekaclient {
	/**
	 * 调用注册中心地址
	 */
	@Value("${myProps.eurekaUrl}")
	private String eurekaUrl;

	/**
	 * 调用注册的服务名称
	 */
	@Value("${myProps.searchUrl}")
	private String searchUrl;

	@Value("${myProps.diagnoseUrl}")
	private String diagnoseUrl;
	@Value("${myProps.authUrl}")
	private String authUrl;
	/**
	 * Must be filled before init is called; init does not fetch it itself.
	 */
	public List<Map> eurekaList = new ArrayList<Map>();
	public String searchService;
	public String diagnoseService;
	public String authService;
	public String getEurekaLists() {
		String url = eurekaUrl + UtilConstants.SearchService.EUREKASERVICE;
		return HttpClient.getRequest(url);
	}

	/**
	 * Resolves each service's homePageUrl by app name. Any failure, including an empty list or a
	 * missing search or auth service, ends the JVM with status 1. The diagnose service may stay
	 * null.
	 */
	public void init() throws Exception {
		try {
			if (eurekaList.size() <= 0){
				throw new Exception("初始化失败！从注册中心获取服务列表失败");
			}
			eurekaList.stream().forEach(item -> {
				// Throws NullPointerException if an entry has no "app" key, which also leads to
				// exit.
				String app = item.get("app").toString().trim();
				if (searchUrl.equals(app)){
					searchService = (String) item.get("homePageUrl");
				}
				if (authUrl.equals(app)){
					authService = (String) item.get("homePageUrl");
				}
				if (diagnoseUrl.equals(app)){
					diagnoseService = (String) item.get("homePageUrl");
				}
			});
			if (StringUtils.isBlank(searchService) || StringUtils.isBlank(authService)){
				throw new Exception("初始化失败！没有从eureka注册中心匹配到相关的服务");
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

}
