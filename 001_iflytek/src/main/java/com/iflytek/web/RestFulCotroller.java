/*
 * Exposes one REST endpoint that returns the catalog of a named resource. catalogs first
 * normalises the name by its source type, then hashes it with SHA-256 and asks the search client
 * for the catalog stored under that hash. It returns the service's result string when the reply
 * code is "0". When the code is anything else or any step throws, it returns an empty string. When
 * either parameter is blank, it returns a JSON error object.
 */
package com.iflytek.web;

import com.alibaba.fastjson.JSONObject;
import com.google.common.hash.Hashing;
import com.iflytek.config.EurekaSearchClientFactory;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 内部工具相关restful api
 */
@RestController
@RequestMapping(value = "/web")
public class RestFulCotroller {

    /**
     * 打印日志
     */
    private static Logger log = LoggerFactory.getLogger(RestFulCotroller.class);

    /**
     * Client that fetches catalogs. The configured requestType is passed with each call unchanged.
     */
    @Autowired
    private EurekaSearchClientFactory eurekaSearchClientFactory;

    /**
     * 服务hash模式
     */
    @Value("${myProps.requestType}")
    private int requestType;


    /**
     * 功能：获取目录
     * @param fileName 条件
     * @param sourceCode  资源类型
     * @return
     */
    @GetMapping("/catalogs")
    public String catalogs(@RequestParam("fileName") String fileName, @RequestParam("sourceCode") String sourceCode) {
        // json stays empty unless the service answers with code "0", so callers get "" for both
        // not-found and errors.
        String json = "";
        Map map=new HashMap();
        // Both parameters must be non-blank. Otherwise the else branch returns
        // {"code":400001,"result":...} without calling the service.
        if(!StringUtils.isBlank(sourceCode)&&!StringUtils.isBlank(fileName)) {
            // For book sources only the part before the first slash is kept, e.g. "abc/ch1"
            // becomes "abc".
            if("book".equals(sourceCode)&&fileName.contains("/")){
                fileName=fileName.substring(0,fileName.indexOf("/"));
            }
            // Disease and medicine names get a folder prefix before hashing. Medicine maps to
            // "drug/" and disease to "disease/", so "x" with sourceCode medicine becomes "drug/x".
            if("disease".equals(sourceCode)||"medicine".equals(sourceCode)){
                if("medicine".equals(sourceCode)) {
                    fileName = "drug/" + fileName;
                }else{
                    fileName = "disease/" + fileName;
                }
            }
            try {
                //查询目录条件
                System.out.println("查询目录的条件："+fileName);
                // The lookup key is the lowercase hex SHA-256 of the UTF-8 bytes of the normalised
                // name, so the same name always yields the same key.
                String path= Hashing.sha256().hashBytes(fileName.getBytes(StandardCharsets.UTF_8)).toString();
                System.out.println("查询目录的条件hash加密：" + path);
                String response=eurekaSearchClientFactory.getCatalogs(requestType,path);
                JSONObject resultJson=JSONObject.parseObject(response);
                // A null reply or a reply without a code field throws here and falls into the
                // catch, leaving json empty.
                String code= resultJson.get("code").toString();
                if("0".equals(code)){
                    //查询成功
                    json = (String) resultJson.get("result");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }else{
            map.put("code",400001);
            map.put("result","请求参数异常");
            return JSONObject.toJSONString(map);
        }
    }


}
