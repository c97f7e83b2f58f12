/*
 * Renders search and reading pages backed by a search service reached through
 * eurekaSearchClientFactory. mainHtml obtains a token and shows the search page. contentHtml runs
 * a paged query and rewrites each hit's fileId into a viewer link built by getPath, directly or
 * through resetItem. getPath reads the webPath and mobilePath fields that contentHtml sets from
 * portConfig just before, so those fields must be set before it runs. bookContent, contents and
 * medicineInstructions each render a single document or leaflet list, and every handler shares the
 * model key "content".
 */
package com.iflytek.web;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.hash.Hashing;
import com.iflytek.annotations.ResourceAccess;
import com.iflytek.config.ComponentBox;
import com.iflytek.config.EurekaSearchClientFactory;
import com.iflytek.config.PortConfig;
import com.iflytek.model.EBookSectionOriginDataVo;
import com.iflytek.model.Result;
import com.iflytek.service.ResourceViewService;
import com.iflytek.utils.CommnUtils;
import com.iflytek.utils.StringUtil;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.elasticsearch.ElasticsearchException;
import org.mortbay.log.Log;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;

/**
 * 功能：视图展示工程
 */
@Controller
@RequestMapping(value = "/view")
public class SearchViewController {

    /**
     * 日志打印器
     */
    private static Logger logger = Logger.getLogger(SearchViewController.class);

    /**
     * 标签计数器
     */
    private int counter=0;

    /**
     * PC端
     */
    private String webPath="";

    /**
     * 移动端
     */
    private String mobilePath="";


    /**
     * 资源视图业务对象
     */
    @Autowired
    private ResourceViewService resourceViewService;

    /**
     * 请求资源的工具类
     */
    @Autowired
    private ComponentBox componentBox;

    /**
     * 检索服务客户端
     */
    @Autowired
    private EurekaSearchClientFactory eurekaSearchClientFactory;

    /**
     * 服务端口配置
     */
    @Autowired
    private PortConfig portConfig;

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
     * 服务hash模式
     */
    @Value("${myProps.requestType}")
    private int requestType;

    /**
     * 项目根路径
     */
    @Value("${server.context-path}")
    private String rootPath;


    /**
     * 功能：教科书源数据
     * @param hashValue
     * @return
     */
    @RequestMapping(value = "/originData/{hash}", method = RequestMethod.GET)
    @ResourceAccess
    public ModelAndView bookContent(@PathVariable("hash") String hashValue,@RequestParam(value = "access_token", required = false) String access_token){
        ModelAndView modelAndView=new ModelAndView();
        EBookSectionOriginDataVo eBookSectionOriginDataVo=new EBookSectionOriginDataVo();
        try {
            // The hash is lowercased before the lookup, so upper- and lowercase hex in a link
            // resolve to the same section.
            eBookSectionOriginDataVo=resourceViewService.getEBookOriginDataBysource(hashValue.toLowerCase());
            String contents=eBookSectionOriginDataVo.getSectionContent();
            // A blank section body is replaced with a not-found message, so the page always has
            // text to show.
            if (StringUtils.isBlank(contents)){
                eBookSectionOriginDataVo.setSectionContent("没有查到相关章节！");
            }
            modelAndView.addObject("content",eBookSectionOriginDataVo);
        } catch (ElasticsearchException e) {
           // Only ElasticsearchException is caught here. The page then shows the exception message
           // as the section content, using the empty Vo created above.
           logger.error("处理教科书原始资源异常",e);
            eBookSectionOriginDataVo.setSectionContent(e.getMessage());
            modelAndView.addObject("content",eBookSectionOriginDataVo);
        }
        // The normal and the error path both render bookDetailContents.
        modelAndView.setViewName("bookDetailContents");
        return modelAndView;
    }


    /**
     * 功能：获取检索主页面
     * @param access_token  用户token
     * @param type 平台类型
     * @param map 页面传值
     * @return
     */
    @RequestMapping(value = "/main", method = RequestMethod.GET)
    public String mainHtml(@RequestParam(value = "access_token", required = false) String access_token, @RequestParam(value = "type", required = false) String type, HashMap<String, Object> map) {

        Map<String,Object> result=new HashMap<>();
        result.put("type",type);
        result.put("code",0);
        // rootPath is the configured server context path and is passed to the page together with
        // the token data.
        result.put("rootPath", rootPath);
        //参数认证
        String resultStr="";
        //当前时间戳
        Date date = new Date();
        long timestamp = date.getTime();
        //获取Token数据
        try {
            // Any exception from getToken counts as lacking permission. Here the token goes only
            // into the page payload and is not kept on the instance.
            Map resultMap=componentBox.getToken(access_token,grantType,clientId,clientSecret);
            result.put("accessToken",String.valueOf(resultMap.get("accessToken")));
            resultStr="mainContents";
        } catch (Exception e) {
            // The view is mainContents either way. Only code 400005 together with message and
            // timestamp tells the page that the token step failed.
            result.put("code",400005);
            result.put("result","");
            result.put("message","权限不足");
            result.put("timestamp",timestamp);
            resultStr="mainContents";
        }
        Log.info(resultStr);
        map.put("content", result);
        return resultStr;
    }

    /**
     * 功能：获取原文检索资源返回数据
     * @param queryString 查询条件
     * @param source 教科书类型
     * @param startPage 开始页
     * @param pageRecorders 每页数
     * @param map 查询的结果
     * @param access_token 用户token
     * @return
     */
    @GetMapping("/originContent")
    public String contentHtml(@RequestParam("queryString") String queryString, @RequestParam("source") String source, @RequestParam("type") String type, @RequestParam("startPage") Integer startPage, @RequestParam("pageRecorders") Integer pageRecorders, HashMap<String, Object> map, @RequestParam(value = "access_token", required = false) String access_token) {
        // found is set to 1 only when the query returned at least one hit, and it decides between
        // the contents and nullcontents views at the end.
        int found = 0;
        Result result = new Result();
        try {
            // If either input is blank, both are reset, so the query runs as an empty book search,
            // e.g. queryString "" with source "pdf" becomes "" with "book".
            if(StringUtils.isBlank(queryString)||StringUtils.isBlank(source)){
                queryString="";
                source="book";
            }
            // "all" means no source filter. The resulting empty source later selects the
            // mixed-results branch, where each hit is routed by its own sourceCode.
            if("all".equals(source)){
                source="";
            }
            //处理条件
            queryString= StringUtil.replaceBlank(queryString);
            //查询返回结果
            String content=eurekaSearchClientFactory.getListContents(requestType,queryString,source,startPage,pageRecorders);
            logger.info("查询成功");
            JSONObject resultJson = JSONObject.parseObject(content);
            // A null parse leaves code empty, which the next check treats like any non-zero code.
            String code = "";
            if (resultJson != null) {
                //查询成功
                code = resultJson.get("code").toString();
            }
            // Any code other than "0", including a missing reply, shows the no-data page.
            if (!"0".equals(code)) {
                setResult(result,map);
                return "nullcontents";
            }
            // Hits sit in result.data. Each hit's doc map is edited in place, so the rewritten
            // links end up inside resultJson, which is stored as the model below.
            JSONObject jsonResult=(JSONObject)resultJson.get("result");
            JSONArray jsonArray=(JSONArray)jsonResult.get("data");
            /*包含的内容，不包含标签数*/
            if (jsonArray.size() > 0) {
                //设置PC和移动端地址url
                this.webPath=portConfig.getWebPath();
                // Both link bases must be set before getPath runs below, because getPath reads
                // these fields instead of taking them as arguments.
                this.mobilePath=portConfig.getMobilePath();

                /*教科书、词条等资源枚举集合*/
                String[] resources={"book","disease","medicine","guide","label"};
                // These are the source codes whose hits become viewer links through getPath; pdf
                // and any other code are handled separately.
                List<String> lists= Arrays.asList(resources);
                /*查询全部的情况*/
                if(StringUtils.isBlank(source)){
                    for(int i=0;i<jsonArray.size();i++){
                        //获取每一个json对象
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        String sourceCode= (String)jsonObject.get("sourceCode");
                        Map<String,String> item=( Map<String,String>)jsonObject.get("doc");
                        String fileId=item.get("fileId");
                        // A book hit links with the SHA-256 hex of its fileId as hash and its
                        // titleLevel0 as title.
                        if("book".equals(sourceCode)){
                            //教科书
                            String title=item.get("titleLevel0");
                            String hashCode= Hashing.sha256().hashBytes(fileId.getBytes(StandardCharsets.UTF_8)).toString();
                            String path=getPath(type,fileId,sourceCode,hashCode,title,null,access_token);
                            item.put("fileId",path);
                        }else if(lists.contains(sourceCode)){
                            //词条等结构化的内容
                            String smallTitle= (String)jsonObject.get("name");
                            // For the other listed codes the hit's name becomes nodeTitle. Guides
                            // take the title from titleLevel0, and the rest take it from fileName.
                            String title="";
                            if("guide".equals(sourceCode)){
                                title=item.get("titleLevel0");
                            }else{
                                title=item.get("fileName");
                            }
                            String path=getPath(type,fileId,sourceCode,null,title,smallTitle,access_token);
                            item.put("fileId",path);
                        }else if("pdf".equals(sourceCode)){
                            // PDF hits link from resourcePath rather than fileId.
                            String path = item.get("resourcePath");
                            //地址中含有token值且值为空，则过滤，前端需要处理
                            if (path.contains("access_token") && (path.contains("access_token=null") || path.contains("access_token=&"))) {
                                // When the path carries an empty token (access_token=null or
                                // access_token=&), everything from the first '?' is cut and the
                                // rest is wrapped in "||", e.g. "a/b.pdf?access_token=null"
                                // becomes "||a/b.pdf||".
                                path = "||" + path.substring(0, path.indexOf('?')) + "||";
                            }
                            //重新拼接路径
                            path=CommnUtils.getResourcePath(path,access_token);
                            item.put("fileId", path.replaceAll("https", "http"));
                        }else{
                            // Any other source code keeps its fileId and gets empty strings for a
                            // missing fileName or content.
                            String fileName=  item.get("fileName") == null ? "" : item.get("fileName");
                            String contentStr=  item.get("content") == null ? "" : item.get("content");
                            item.put("fileId", fileId);
                            item.put("fileName", fileName);
                            item.put("content", contentStr);
                        }
                    }
                     /*仅仅查看相关的内容*/
                }else if(lists.contains(source.trim())){
                    // When a single listed source was requested, resetItem rewrites every hit
                    // using that one code.
                    resetItem(jsonArray,source,type,access_token);
                    /*查询pdf*/
                }else if("pdf".equals(source)){
                    // This applies the same empty-token trimming and link rewriting as PDF hits in
                    // the mixed branch.
                    for(int i=0;i<jsonArray.size();i++){
                        //获取每一个json对象
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        Map<String,String> item=( Map<String,String>)jsonObject.get("doc");
                        String fileId=item.get("resourcePath");
                        //地址中含有token值且值为空，则过滤，前端需要处理
                        if (fileId.contains("access_token") && (fileId.contains("access_token=null") || fileId.contains("access_token=&"))) {
                            fileId = "||" + fileId.substring(0, fileId.indexOf('?')) + "||";
                        }
                        //重新拼接路径
                        fileId=CommnUtils.getResourcePath(fileId,access_token);
                        item.put("fileId", fileId.replaceAll("https", "http"));
                    }
                    /*仅仅查看字段的内容*/
                }else{
                    // For any other source, hits keep their data, with null fileId, fileName and
                    // content replaced by empty strings.
                    for (int i = 0; i < jsonArray.size(); i++) {
                        //获取每一个json对象
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        Map<String,String> item=( Map<String,String>)jsonObject.get("doc");
                        String fileId=item.get("fileId") == null ? "" : item.get("fileId");
                        String fileName=  item.get("fileName") == null ? "" : item.get("fileName");
                        String contentStr=  item.get("content") == null ? "" : item.get("content");
                        item.put("fileId", fileId);
                        item.put("fileName", fileName);
                        item.put("content", contentStr);
                    }

                }
                found = 1;
            }
            //保存结果，并且返回
            map.put("content", resultJson);
            logger.info("处理完毕");
        } catch (Exception e) {
            // Any exception, such as a reply whose code, result or data is missing, shows the
            // no-data page.
            e.printStackTrace();
            setResult(result,map);
            return "nullcontents";
        }
        if (found == 1) {
            return "contents";
        }
        // With zero hits resultJson was already stored above, but setResult overwrites "content"
        // with the placeholder.
        setResult(result,map);
        return "nullcontents";
    }

    /**
     * 功能：设置页面为异常页面
     * @param result
     * @param map
     */
    public void setResult(Result result, Map map){
        // Overwrites whatever "content" was stored earlier with a no-data Result of code 0.
        result.setResult("没有数据！");
        result.setCode(0);
        map.put("content", result);
    }

    /**
     * 功能：处理目录中的数据
     * @param jsonArray 原结果集
     * @param source 章节目录
     * @param type 平台 0 移动端  1 PC
     * @param accessToken 用户token
     */
    public void resetItem(JSONArray jsonArray,String source, String type, String accessToken){
        // Book hits link with the SHA-256 hex of fileId as hash. Every other source links with a
        // title and the hit's name as nodeTitle.
        if("book".equals(source)){
            //教科书
            for(int i=0;i<jsonArray.size();i++){
                //获取每一个json对象
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                Map<String,String> item=(Map<String,String>)jsonObject.get("doc");
                String fileId=item.get("fileId");
                String title=item.get("titleLevel0");
                String hashCode= Hashing.sha256().hashBytes(fileId.getBytes(StandardCharsets.UTF_8)).toString();
                String path=getPath(type,fileId,source,hashCode,title,null,accessToken);
                item.put("fileId",path);
            }
        }else{
            //词条勾选章节处理
            for(int i=0;i<jsonArray.size();i++){
                //获取每一个json对象
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                Map<String,String> item=(Map<String,String>)jsonObject.get("doc");
                String smallTitle= (String)jsonObject.get("name");
                String fileId=item.get("fileId");
                String title="";
                // Guides read the title from titleLevel0, and other sources read it from fileName.
                if("guide".equals(source)){
                    title=item.get("titleLevel0");
                }else{
                    title=item.get("fileName");
                }
                String path=getPath(type,fileId,source,null,title,smallTitle,accessToken);
                item.put("fileId",path);
            }
        }

    }

    /**
     * 功能：获取组装后的路径
     * @param type 平台类型   0 移动端  1 PC端
     * @param fileName hash值
     * @param sourceCode 资源类型
     * @param hashCode 教科书加密的hash值
     * @param title   标题
     * @param smallTitle　小标题
     * @param accessToken 用户token
     * @return　返回路径
     */
    public String getPath(String type,String fileName, String sourceCode, String hashCode, String title, String smallTitle, String accessToken){
        // Builds the query string first and prefixes the platform base afterwards. fileName, title
        // and smallTitle go through StringUtil.encode, while sourceCode, hashCode and accessToken
        // are appended as given.
        StringBuffer sb=new StringBuffer();
        sb.append("?fileName="+StringUtil.encode(fileName)+"&sourceCode="+sourceCode+"&title="+StringUtil.encode(title));
        // hash and nodeTitle are added only when non-empty. Callers pass a hash for books and a
        // nodeTitle for other entries.
        if(StringUtils.isNotEmpty(hashCode)){
            sb.append("&hash="+hashCode);
        }
        if(StringUtils.isNotEmpty(smallTitle)){
            sb.append("&nodeTitle="+StringUtil.encode(smallTitle));
        }
        // A null token is appended as the literal text "null".
        sb.append("&access_token="+accessToken);
        String requestPath=webPath+sb.toString();
        // type "0" selects the mobile base, and any other value, including null, uses the PC base.
        // For example, type "0" with sourceCode "guide" gives mobilePath +
        // "?fileName=…&sourceCode=guide&title=…&nodeTitle=…&access_token=…".
        if("0".equals(type)){
            requestPath=mobilePath+sb.toString();
        }
        return requestPath;
    }

    /**
     * 功能：获取教科书、词条展示的图文内容信息
     * @param fileId 文件id标识
     * @param sourceCode 类型
     * @param access_token 用户token
     * @return
     */
    @GetMapping("/contents")
    public String contents(@RequestParam("fileId") String fileId, @RequestParam("sourceCode") String sourceCode, HashMap<String, Object> map, @RequestParam(value = "access_token", required = false) String access_token) {
        // Fetches all parts of one document. Exceptions from fetching or parsing are not caught
        // here and propagate to Spring.
        String response=eurekaSearchClientFactory.getContents(requestType,fileId,sourceCode,access_token);
        String articleTitle="";
        // pass stays true until the first part with a non-empty fileName supplies the article
        // title.
        boolean pass=true;
        JSONObject resultJson=JSONObject.parseObject(response);
        JSONArray jsonArray= resultJson.getJSONObject("result").getJSONArray("data");
        JSONArray filteredArray=new JSONArray();
        for(int i=0;i<jsonArray.size();i++){
            //获取每一个json对象
            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
            // Missing content and docId become empty strings, so the heading step below never sees
            // null content.
            if(jsonObject.get("content")==null){
                jsonObject.put("content","");
            }
            if(jsonObject.get("docId")==null){
                jsonObject.put("docId","");
            }
            if(StringUtils.isNotEmpty((String)jsonObject.get("fileName"))&&pass){
                //设置文章的标题
                articleTitle=(String)jsonObject.get("fileName");
                pass=false;
            }
            // A part with a non-empty titleLevel0 is a heading. Its content is wrapped in an h tag
            // whose level is the number of leading whitespace characters, capped at 6, or h1 when
            // there are none. For example, "  Intro" gives <h2>Intro</h2>.
            if(jsonObject.get("titleLevel0")!=null&&StringUtils.isNotEmpty((String)jsonObject.get("titleLevel0"))){
                counter=0;
                String title=(String)jsonObject.get("content");
                //html标题最多六级
                int tabCount=Math.min(tabNumbers(title),6);
                // Every space is removed, inner ones included, so "  Part One" becomes "PartOne".
                // Other whitespace such as tabs stays.
                title=title.replaceAll(" ","");
                String div="" ;
                if(tabCount>0){
                    div="<h"+tabCount+">"+title+"</h"+tabCount+">";
                }else{
                    div="<h1>"+title+"</h1>";
                }
                jsonObject.put("content",div);
             }
            filteredArray.add(jsonObject);
        }
        //给文章设置标题
        if(StringUtils.isBlank(articleTitle)){
            articleTitle=fileId;
        }
        resultJson.put("title",articleTitle);
        // The rewritten parts replace the original data array. Every part is kept; none is
        // dropped.
        resultJson.getJSONObject("result").put("data",filteredArray);
        map.put("content",resultJson);
        return "detailContents";
    }

    /**
     * 功能：判断标签的个数
     * @param str
     * @return
     */
    public  int tabNumbers(String str){
        // Counts leading characters whose code is at most ' ', which covers space, tab, newline
        // and other control characters. For example, "\t x" gives 2, and an empty or
        // all-whitespace string gives its full length. str must not be null.
        int len = str.length();
        //统计左边的空白字符
        int tab=0;
        char[] val = str.toCharArray();
        while ((tab < len) && (val[tab] <= ' ')) {
            tab++;
        }
        return tab;
    }
    /**
     * 功能：获取药品说明书资源相关的内容
     * @param fileName 药品通用名称或者商品名称
     * @param product  生产商
     * @param map
     * @return
     */
    @GetMapping("/medicineInstructions")
    public String medicineInstructions(@RequestParam(value = "fileName",required = false) String fileName, @RequestParam(value = "product",required = false) String product, HashMap<String, Object> map){
        Result result = new Result();
        try {
            // Both parameters are optional and passed on as given, so either may be null.
            String content=eurekaSearchClientFactory.getMedicineInstructions(requestType,fileName,product);
            JSONObject resultJson=JSONObject.parseObject(content);
            // A null parse shows a not-found message. Otherwise every hit without a docId gets
            // docId "title", and the whole reply is shown.
            if(resultJson!=null){
                JSONObject jsonResult=(JSONObject)resultJson.get("result");
                JSONArray jsonArray=(JSONArray)jsonResult.get("data");
                for (int i=0;i<jsonArray.size();i++){
                    Map docMap=(Map)jsonArray.get(i);
                    String value=docMap.get("docId")==null?"title":docMap.get("docId").toString();
                    docMap.put("docId",value);
                }
                map.put("content", resultJson);
                return "medicineInstruction";
            }else{
                result.setResult("抱歉，没有找到相关说明书！");
                result.setCode(0);
                map.put("content", result);
                return "nullcontents";
            }

        } catch (Exception e) {
            // Any exception, such as a reply without result or data, gives the same not-found page
            // as an empty reply.
            e.printStackTrace();
            result.setResult("抱歉，没有找到相关说明书！");
            result.setCode(0);
            map.put("content", result);
            return "nullcontents";
        }
    }
}
