/*
 * Looks up one e-book section by its file name hash and turns the stored JSON into a view object
 * with image links resolved. getEBookOriginDataBysource gets its client from getConnection, which
 * caches it in an instance field. It then checks that the ebook_xml index has the
 * ebook_origin_data type, runs a term query and maps only the first hit. When the models service
 * entry is "0", the image base comes from the current HTTP request, so that branch needs a
 * request-bound thread.
 */
package com.iflytek.service;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.config.SearchResourcesConfig;
import com.iflytek.model.Constants;
import com.iflytek.model.EBookSectionOriginDataVo;
import com.iflytek.utils.ElasticSearchUtil;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.elasticsearch.ElasticsearchException;
import org.elasticsearch.action.admin.indices.exists.types.TypesExistsResponse;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.common.unit.TimeValue;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.SearchHits;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Service
public class ResourceViewService {

    private static Logger logger = LoggerFactory.getLogger(ResourceViewService.class);

    @Autowired
    private SearchResourcesConfig searchResourcesConfig;

    @Autowired
    private ElasticSearchUtil elasticSearchUtil;

    public static final String indexName = "ebook_xml";

    private static final String indexType = "ebook_origin_data";

    /**连接ES对象*/
    private TransportClient transportClient = null;


    /**
     * Fetches the client only while the cached field is null. An exception from ElasticSearchUtil
     * is logged and replaced by a new one with a generic message, without the original cause
     * attached.
     */
    public TransportClient getConnection() throws ElasticsearchException {
        try {
            if (transportClient == null) {
                transportClient = elasticSearchUtil.getClient();
            }
        } catch (ElasticsearchException e) {
            logger.error("获取ES client对象异常", e);
            throw new ElasticsearchException("数据库操作出错，请重试");
        }
        return transportClient;
    }
    public EBookSectionOriginDataVo getEBookOriginDataBysource(String fileHashCode) throws ElasticsearchException {
        EBookSectionOriginDataVo eBookSectionOriginDataVo = new EBookSectionOriginDataVo();
        TransportClient transportClient = getConnection();

        // A term query is not analyzed, so fileHashCode must equal the stored fileNameHash value
        // exactly.
        QueryBuilder queryBuilder = QueryBuilders.termQuery("fileNameHash", fileHashCode);

        // Assigned before the try so the variable is definitely assigned afterwards. A normal exit
        // from the try always overwrites it, and every failure rethrows.
        SearchResponse searchResponse = new SearchResponse();
        try {
            // A missing type is thrown inside the try, so it is caught, logged and rethrown with
            // the same message as a failed search.
            TypesExistsResponse response = transportClient.admin().indices().prepareTypesExists(indexName).setTypes(indexType).execute().actionGet();
            boolean exists = response.isExists();
            if (!exists) {
                throw new ElasticsearchException("数据库操作出错，请重试");
            }
            // TimeValue(3000) is in milliseconds, a 3-second search timeout. actionGet blocks
            // until the response arrives.
            searchResponse = transportClient.prepareSearch(indexName).setTypes(indexType).setQuery(queryBuilder).setTimeout(new TimeValue(3000)).execute().actionGet();
        } catch (Exception e) {
            logger.error("ES检索异常", e);
            throw new ElasticsearchException("数据库操作出错，请重试");
        }

        SearchHits hits = searchResponse.getHits();
        if (hits != null) {
            SearchHit[] searchHits = hits.hits();
            if (searchHits != null && searchHits.length > 0) {
                // Only the first hit is used. With no hits, every field of the returned object
                // stays null.
                SearchHit searchHit = searchHits[0];
                Map<String, Object> resultMap = searchHit.getSource();
                eBookSectionOriginDataVo.seteBookName((String) resultMap.get(Constants.BOOK_NAM));
                eBookSectionOriginDataVo.setFileNameDisplay((String) resultMap.get(Constants.FILE_NAME_DISPLAY));
                String originContent = (String) resultMap.get(Constants.CONTENT_DISPLAY);
                eBookSectionOriginDataVo.setOriginContent(originContent);
                // If the content parses to null or has no Article, title, title path and section
                // content stay unset.
                JSONObject originContentJson = JSONObject.parseObject(originContent);
                if (originContentJson != null) {
                    JSONObject article = originContentJson.getJSONObject(Constants.ARTICLE);
                    if (article != null) {
                        String htmlContent = article.getString(Constants.UNIT_CONTENT);
                        //获取资源服务配置信息
                        Map<String, String> services = searchResourcesConfig.getServices();
                        // This base replaces every literal ||ebook_xml_img|| in the HTML.
                        // String.replace does not use regex, so the pipes need no escaping.
                        String imagesServer = "";
                        String models = services.get(Constants.MODEL_SERVER_PREFIX);
                        //如果是0则为内置的资源服务
                        if ("0".equals(models)){
                            ServletRequestAttributes attributes = (ServletRequestAttributes)RequestContextHolder.getRequestAttributes();
                            HttpServletRequest request = attributes.getRequest();
                            String scheme = request.getScheme();
                            String serverName = request.getServerName();
                            int serverPort = request.getServerPort();
                            imagesServer = scheme + "://" + serverName + ":" + serverPort + "/res/" + Constants.IMAGE_SERVER_PREFIX;
                        } else {
                            // Otherwise the configured images entry is used unchanged as the base.
                            imagesServer = services.get(Constants.IMAGE_SERVER_PREFIX);
                        }
                        //替换图片地址占位符
                        htmlContent = htmlContent.replace(Constants.EBOOK_XML_IMAGE_PLACE_HOLDER,imagesServer);

                        String belongTitles = article.getString(Constants.BELONG_TITLESZ);
                        String title = article.getString(Constants.TITLE);
                        eBookSectionOriginDataVo.setTitle(title);
                        eBookSectionOriginDataVo.setBelongTitles(belongTitles);
                        eBookSectionOriginDataVo.setSectionContent(htmlContent);
                    }
                }
            }
        }
        // Returned even when nothing matched, so callers get an empty object, never null.
        return eBookSectionOriginDataVo;
    }
}
