/*
 * Serves the two diagnosis pages. submitHtml posts the request body as JSON to the diagnose
 * service whose base address comes from eurekaclient, then renders the parsed reply. mainHtml
 * exchanges the request's access token through componentBox and renders the main page with the
 * outcome. Both handlers put their page data under the single model key "content". When the
 * diagnose call fails, setResult fills that key with a placeholder Result instead.
 */
package com.iflytek.web;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.UtilConstants;
import com.iflytek.config.ComponentBox;
import com.iflytek.model.ReciveDto;
import com.iflytek.model.Result;
import com.iflytek.service.Eurekaclient;
import com.iflytek.utils.HttpClient;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.mortbay.log.Log;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;

/**
 * 功能：诊断视图
 */
@Controller
@RequestMapping(value = "/diagnose-view")
public class DiagnoseViewController {
    /**
     * 日志打印器
     */
    private static Logger logger = Logger.getLogger(DiagnoseViewController.class);

    /**
     * 标签计数器
     */
    private int counter=0;

    /**
     * 运营管理平台Token
     */
    private String accessToken = "";

    /**
     * PC端
     */
    private String webPath="";

    /**
     * 移动端
     */
    private String mobilePath="";

    /**
     * 请求资源的工具类
     */
    @Autowired
    private ComponentBox componentBox;

    /**
     * 诊断服务地址来源
     */
    @Autowired
    private Eurekaclient eurekaclient;

    /**
     * 认证的appId
     */
    @Value("${myProps.clientId}")
    private String clientId;

    /**
     * 认证的appScret
     */
    @Value("${myProps.clientSecret}")
    private String clientSecret;

    /**
     * 认证的类型
     */
    @Value("${myProps.grantType}")
    private String grantType;


    /**
     * 功能：获取诊断症状诊断结果
     * @param reciveDto
     * @param map
     * @return
     */
    @RequestMapping(value = "/submit", method = RequestMethod.POST)
    public ModelAndView submitHtml(@RequestBody ReciveDto reciveDto, HashMap<String, Object> map) {
        // This Result is used only when the remote call throws; setResult then turns it into the
        // placeholder page content.
        Result result = new Result();

        try {
            // The target is the diagnose service base held by eurekaclient with the DIFFBYCONTENT
            // path appended.
            String url=eurekaclient.diagnoseService+UtilConstants.DiagnoseService.DIFFBYCONTENT;
            // Round-trips the DTO through a JSON string so it can be sent as a fastjson
            // JSONObject, so the DTO's field names become the request keys.
            JSONObject params= JSONObject.parseObject(JSONObject.toJSONString(reciveDto));
            logger.info(url);
            //查询
            String content = HttpClient.postRequest(url, params);
            // A null or empty reply parses to null. In that case no "content" entry is added, and
            // the success view still renders without data.
            JSONObject contentJson=JSONObject.parseObject(content);
            if(contentJson!=null){
                map.put("content", contentJson);
            }
            logger.info("查询成功");
        } catch (Exception e) {
            // Any failure of the call or of the parsing renders the nullcontents view with the
            // no-data placeholder in place of diagnoseContents.
            setResult(result,map);
            return new ModelAndView("nullcontents", map);
        }

        return new ModelAndView("diagnose/diagnoseContents", map);
    }


    /**
     * 功能：获取诊断系统页面
     * @param access_token  用户token
     * @param type 平台类型
     * @param map 页面传值
     * @return
     */
    @RequestMapping(value = "/main", method = RequestMethod.GET)
    public ModelAndView mainHtml(@RequestParam(value = "access_token", required = false) String access_token, @RequestParam(value = "type", required = false) String type, HashMap<String, Object> map) {

        // The page payload echoes type (possibly null) and starts with code 0, which stays only if
        // the token step succeeds.
        Map<String,Object> result=new HashMap<>();
        result.put("type",type);
        result.put("code",0);
        //参数认证
        String resultStr="";
        //当前时间戳
        Date date = new Date();
        // The timestamp is taken before the token call and is reported to the page only on
        // failure.
        long timestamp = date.getTime();
        //获取Token数据
        try {
            // getToken receives the request token plus the configured grant type and client
            // credentials. Any exception from it is treated as missing permission.
            Map resultMap=componentBox.getToken(access_token,grantType,clientId,clientSecret);
            // The token is also kept in an instance field, which holds the value from the most
            // recent successful call. If the map has no accessToken, String.valueOf stores the
            // text "null".
            this.accessToken=String.valueOf(resultMap.get("accessToken"));
            result.put("accessToken",String.valueOf(resultMap.get("accessToken")));
        } catch (Exception e) {
            // On failure the same view is used, but code becomes 400005 and result, message and
            // timestamp are added, so the page tells the cases apart by code.
            result.put("code",400005);
            result.put("result","");
            result.put("message","权限不足");
            result.put("timestamp",timestamp);
        }
        // The view name is the same whether or not the token step succeeded.
        resultStr="diagnose/mainContents";
        Log.info(resultStr);
        map.put("content", result);
        return new ModelAndView(resultStr, map);
    }

    /**
     * 功能：设置页面为异常页面
     * @param result
     * @param map
     */
    public void setResult(Result result, Map map){
        // Fills the placeholder with a no-data message and code 0, and stores it under "content",
        // replacing anything stored there earlier.
        result.setResult("没有数据！");
        result.setCode(0);
        map.put("content", result);
    }
}
