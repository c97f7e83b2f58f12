/*
 * Fetches search-service data as raw response text through one of two transports chosen by the
 * type argument. TYPE_HTTP builds a GET URL from eurekaclient.searchService, a path from
 * UtilConstants.SearchService and encoded query parameters, while TYPE_FEIGN hands the same
 * arguments to EurekaFeignClient. Each method returns an empty string for any other type value,
 * and none parses the response.
 */
package com.iflytek.config;

import com.iflytek.common.UtilConstants;
import com.iflytek.utils.HttpClient;
import com.iflytek.utils.StringUtil;

import org.springframework.stereotype.Component;

/**
 * @deps 搜索服务请求，继承 EurekaClientFactory
 */
@Component
public class EurekaSearchClientFactory extends EurekaClientFactory {

    /**
     * 根据分类查询基础数据
     * @param type
     * @param queryString
     * @param source
     * @param startPage
     * @param pageRecorders
     * @return
     */
    public String getListContents(int type, String queryString, String source, Integer startPage,Integer pageRecorders){
        // Returns "" for an unknown type.
        String content = "";
        switch (type){
            case TYPE_HTTP:
                // startPage and pageRecorders are appended without encoding; a null Integer
                // becomes the text "null" in the URL.
                String url = eurekaclient.searchService + UtilConstants.SearchService.CONTENTBYSOURCECLASS +
                        "?queryString=" + StringUtil.encode(queryString) + "&source=" + StringUtil.encode(source) +
                        "&startPage=" + startPage +"&pageRecorders=" + pageRecorders;
                content = HttpClient.getRequest(url);
                break;
            case TYPE_FEIGN:
                content = eurekaFeignClient.contentBySourceClass(queryString,source,startPage,pageRecorders);
                break;
            default:
                break;
        }
        return content;
    }

    /**
     * 根据条件触发列表数据
     * @param type
     * @param fileId
     * @param sourceCode
     * @param  accessToken
     * @return
     */
    public String getContents(int type, String fileId, String sourceCode, String accessToken){
        String content = "";
        switch (type){
            case TYPE_HTTP:
                // Unlike the other queries, this one forwards the caller's access token as a query
                // parameter.
                String url = eurekaclient.searchService + UtilConstants.SearchService.CONTENTS +
                        "?fileId=" + StringUtil.encode(fileId) + "&sourceCode=" + StringUtil.encode(sourceCode) + "&access_token=" + StringUtil.encode(accessToken);
                content = HttpClient.getRequest(url);
                break;
            case TYPE_FEIGN:
                content = eurekaFeignClient.contents(fileId,sourceCode,accessToken);
                break;
            default:
                break;
        }
        return content;
    }

    /**
     * 获取文档目录
     * @param type
     * @param path
     * @return
     */
    public String getCatalogs(int type, String path){
        String content = "";
        switch (type){
            case TYPE_HTTP:
                // path is appended to "/search/catalog/" as is, with no encoding, so path "12"
                // gives searchService + "/search/catalog/12".
                String url = eurekaclient.searchService + UtilConstants.SearchService.CATALOG + path;
                content = HttpClient.getRequest(url);
                break;
            case TYPE_FEIGN:
                content = eurekaFeignClient.catalogs(path);
                break;
            default:
                break;
        }
        return content;
    }

    /**
     * 获取说明书
     * @param type
     * @param fileName
     * @param prodect
     * @return
     */
    public String getMedicineInstructions(int type, String fileName, String prodect){
        String content = "";
        switch (type){
            case TYPE_HTTP:
                // The argument named prodect is sent as the product query parameter.
                String url = eurekaclient.searchService + UtilConstants.SearchService.MEDICINEINSTRUCTIONS
                        +"?fileName="+ StringUtil.encode(fileName) + "&product=" + StringUtil.encode(prodect);
                content = HttpClient.getRequest(url);
                break;
            case TYPE_FEIGN:
                content = eurekaFeignClient.medicineInstructions(fileName,prodect);
                break;
            default:
                break;
        }
        return content;
    }
}
