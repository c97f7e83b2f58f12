/*
 * Runs Elasticsearch searches for history records through one transport client held in a static
 * field and built lazily by the synchronized getClient. Each public method obtains that client and
 * hands it to a private builder. The builder assembles a bool query of match or phrase clauses,
 * optionally highlights hits with span tags, executes the query synchronously and returns the
 * SearchHits. Any failure is logged and rethrown as ElasticsearchException. The client is created
 * only while the field is null, so the cluster name, address and port of the first successful call
 * serve every later call, whatever arguments those calls pass.
 */
package com.iflytek.utils;

import com.iflytek.fsp.flylog.sdk.java.plugin.es5.ElasticProxy;
import com.iflytek.model.ElecSearchDto;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;

import org.elasticsearch.ElasticsearchException;
import org.elasticsearch.action.search.SearchRequestBuilder;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.client.transport.NoNodeAvailableException;
import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.common.transport.InetSocketTransportAddress;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.SearchHits;
import org.elasticsearch.search.fetch.subphase.highlight.HighlightBuilder;
import org.elasticsearch.transport.client.PreBuiltTransportClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class ElasticSearchUtil {
    /**
     * Shared by all instances and calls; stays null until getClient succeeds.
     */
    private static TransportClient client;
    /**
     * Read only by the no-argument getClient, together with esIp and the fixed port 9300.
     */
    @Value("${myProps.clusteName}")
    private String clusteName;
    @Value("${myProps.esIp}")
    private String esIp;

    private static final Logger LOGGER = LoggerFactory.getLogger(ElasticSearchUtil.class);
    /**
     * Supplies getProxy, whose result becomes the stored client.
     */
    @Autowired
    private ElasticProxy es;

    /**
     * 根据关键字获取历史病例
     * @param clusteName
     * @param ip
     * @param port
     * @param index
     * @param type
     * @param startNum
     * @param size
     * @param keyword
     * @return
     * @throws ElasticsearchException
     */
    public SearchHits getHistoryDataByKeyword(String clusteName, String ip, Integer port, String index, String type
            , Integer startNum, Integer size, String keyword) throws ElasticsearchException {
        SearchHits searchHits = null;
        try {
            // Reassigns the static field to the value getClient already stored there; only on the
            // first successful call do these arguments decide the connection.
            client = getClient(clusteName, ip, port);
            searchHits = matchKeyQueryBuilder(client, index, type, startNum, size, keyword);
            LOGGER.error("使用es自带的ik分词,通过关键字查询成功");

        } catch (Exception e) {
            LOGGER.error(e.getMessage()+"使用es自带的ik分词,通过关键字查询失败");
            // Every failure, including connection errors raised inside getClient, reaches callers
            // as ElasticsearchException with the cause kept.
            throw new ElasticsearchException("数据库操作出错，请重试", e);
        }
        return searchHits;
    }

    /**
     * ElecSearchDto封装查询条件
     * @param clusteName
     * @param ip
     * @param port
     * @param index
     * @param type
     * @param startNum
     * @param size
     * @param elecSearchDto
     * @return
     * @throws ElasticsearchException
     */
    public SearchHits getHistoryDataByKeywordAndWords(String clusteName, String ip, Integer port, String index, String type,
                                                        Integer startNum, Integer size, ElecSearchDto elecSearchDto) throws ElasticsearchException {
        SearchHits searchHits = null;
        try {
            client = getClient(clusteName, ip, port);
            searchHits = matchKeyQueryBuilder(client, index, type, startNum, size, elecSearchDto);
            LOGGER.error("使用es自带的ik分词,通过关键字查询成功");
        }catch (NoNodeAvailableException e){
            LOGGER.error(e.getMessage() + "数据库操作出错，请重试");
            throw new ElasticsearchException("数据库操作出错，请重试", e);
        } catch (Exception e) {
            LOGGER.error(e.getMessage()+"使用es自带的ik分词,通过关键字查询失败");
            throw new ElasticsearchException("数据库操作出错，请重试", e);
        }
        return searchHits;
    }

    /**
     * 根据关键字获取历史病例
     * @param clusteName
     * @param ip
     * @param port
     * @param index
     * @param type
     * @param startNum
     * @param size
     * @param keyword
     * @return
     */
    public SearchHits getHistoryDataByKeywordAndWords(String clusteName, String ip, Integer port, String index, String type
            , Integer startNum, Integer size, String keyword) {
        // Unlike getHistoryDataByKeyword, this overload uses phrase queries, so the keyword's
        // terms must appear adjacent and in order in data or symptom_descriptions.
        SearchHits searchHits = null;
        try {
            client = getClient(clusteName, ip, port);
            searchHits = matchKeyQueryBuilderAndWords(client, index, type, startNum, size, keyword);
            LOGGER.error("使用内核的分词,通过关键字查询成功");

        } catch (Exception e) {
            LOGGER.error(e.getMessage()+"使用内核的分词,通过关键字查询失败");
            throw new ElasticsearchException("数据库操作出错，请重试", e);
        }
        return searchHits;
    }

    /**
     * 根据id查询
     * @param clusteName
     * @param ip
     * @param port
     * @param index
     * @param type
     * @param id
     * @param keyword
     * @return
     * @throws ElasticsearchException
     */
    public SearchHits getHistoryDataById(String clusteName, String ip, Integer port, String index, String type
            , Integer id, String keyword) throws ElasticsearchException {
        SearchHits searchHits = null;
        try {
            client = getClient(clusteName, ip, port);
            // Searches by record id, with the keyword used for scoring and highlighting; the query
            // shape is explained in matchIdQueryBuilder.
            searchHits = matchIdQueryBuilder(client, index, type, id, keyword);
            LOGGER.error("通过id查询成功");
        } catch (Exception e) {
            LOGGER.error(e.getMessage()+"通过id查询失败");
            throw new ElasticsearchException("数据库操作出错，请重试", e);
        }
        return searchHits;
    }


    /**
     * 获取客户端连接
     * @return
     */
    public TransportClient getClient() throws ElasticsearchException {
        // Delegates with the injected cluster name and address; if a client already exists it is
        // returned unchanged.
        return getClient(clusteName, esIp, 9300);
    }

    /**
     * 获取客户端连接,有参数
     * @param clusteName
     * @param ip
     * @param port
     * @return
     */
    private synchronized TransportClient getClient(String clusteName, String ip, Integer port) throws ElasticsearchException {
        try {
            // Created once, under the lock; the shared client is set only after it has its node
            // address, so a failed attempt leaves it null for the next call to retry.
            if(client == null){
                // 设置集群名字
                Settings esSettings = Settings.builder().put("cluster.name", clusteName).put("client.transport.sniff", true).build();
                TransportClient preBuiltClient = new PreBuiltTransportClient(esSettings);

                // The client kept is the one returned by es.getProxy, given the prebuilt client,
                // the (Settings, Collection) signature and matching arguments. The node address is
                // added to that returned object. InetAddress.getByName also resolves host names
                // and throws for unknown hosts, which lands in the catch below.
                client= es.getProxy(preBuiltClient, new Class[] { Settings.class, Collection.class },
                        new Object[] { esSettings, new ArrayList<>() }).addTransportAddress(
                        new InetSocketTransportAddress(InetAddress.getByName(ip),
                                port));
                LOGGER.error("获取client连接成功");
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage()+"获取client连接失败");
            throw new ElasticsearchException("数据库操作出错，请重试", e);
        }
        return client;
    }

    /**
     * 匹配查询词
     * @param client
     * @param index
     * @param type
     * @param startNum
     * @param size
     * @param elecSearchDto
     * @return
     */
    private SearchHits matchKeyQueryBuilder(TransportClient client, String index, String type
            , Integer startNum,Integer size, ElecSearchDto elecSearchDto) {
        // A field that StringUtil.isBlank reports blank becomes null, so no clause is added for
        // it. A null elecSearchDto fails on the first getter and surfaces as
        // ElasticsearchException.
        String mainSuit = StringUtil.isBlank(elecSearchDto.getMainSuit()) ? null : elecSearchDto.getMainSuit();
        String checkUp = StringUtil.isBlank(elecSearchDto.getCheckup()) ? null : elecSearchDto.getCheckup();
        String diagnose = StringUtil.isBlank(elecSearchDto.getDiagnose()) ? null : elecSearchDto.getDiagnose();
        String illnessHistory = StringUtil.isBlank(elecSearchDto.getIllnessHistory()) ? null : elecSearchDto.getIllnessHistory();
        String previousHistory = StringUtil.isBlank(elecSearchDto.getPreviousHistory()) ? null : elecSearchDto.getPreviousHistory();

        // Only should clauses are added, with no must, so a hit needs at least one of them. If
        // every field is blank the bool query is empty and matches all documents in the index and
        // type.
        BoolQueryBuilder boolQueryBuilder = QueryBuilders.boolQuery();
        //设置匹配字段

        //主诉权重加倍
        if (mainSuit != null){
            QueryBuilder queryBuilderM = QueryBuilders.matchQuery("brzs", mainSuit);
            boolQueryBuilder.should(queryBuilderM.boost(10));
        }
        if (checkUp != null){
            QueryBuilder queryBuilderC = QueryBuilders.matchQuery("tgjc", checkUp);
            boolQueryBuilder.should(queryBuilderC.boost(2));
        }
        if (diagnose != null){
            QueryBuilder queryBuilderD = QueryBuilders.matchQuery("jbmc", diagnose);
            boolQueryBuilder.should(queryBuilderD.boost(2));
        }
        if (illnessHistory != null){
            QueryBuilder queryBuilderI = QueryBuilders.matchQuery("jybs", illnessHistory);
            boolQueryBuilder.should(queryBuilderI.boost(2));
        }
        if (previousHistory != null){
            QueryBuilder queryBuilderP = QueryBuilders.matchQuery("jwbs", previousHistory);
            boolQueryBuilder.should(queryBuilderP.boost(2));
        }

        SearchRequestBuilder srq = client.prepareSearch(index).setTypes(type);
        // startNum is the offset of the first hit and size the page length; e.g. startNum 20 and
        // size 10 return hits 21 to 30 in score order.
        SearchResponse searchResponse = srq.setQuery(boolQueryBuilder).setFrom(startNum).setSize(size).execute().actionGet();
        return searchResponse.getHits();
    }

    /**
     * 匹配查询词
     * @param client
     * @param index
     * @param type
     * @param startNum
     * @param size
     * @param keyword
     * @return
     */
    private SearchHits matchKeyQueryBuilder(TransportClient client, String index, String type
                                                , Integer startNum,Integer size, String keyword) {
        // Only symptom_descriptions is highlighted here, though data is searched as well; matched
        // terms come back wrapped in the span with class highlight.
        HighlightBuilder hiBuilder = new HighlightBuilder();
        hiBuilder.preTags("<span class=\"highlight\">");
        hiBuilder.postTags("</span>");
        hiBuilder.field("symptom_descriptions");

        // Plain match queries analyse the keyword, so a record can match when any of its terms
        // occurs in either field.
        QueryBuilder queryBuilderD = QueryBuilders.matchQuery("data", keyword);
        QueryBuilder queryBuilderS = QueryBuilders.matchQuery("symptom_descriptions", keyword);
        //设置匹配字段
        BoolQueryBuilder boolQueryBuilder = QueryBuilders.boolQuery();

        boolQueryBuilder.should(queryBuilderD);
        boolQueryBuilder.should(queryBuilderS);

        SearchRequestBuilder srq = client.prepareSearch(index).setTypes(type);
        srq.setQuery(boolQueryBuilder).highlighter(hiBuilder);
        SearchResponse searchResponse = srq.setFrom(startNum).setSize(size).execute().actionGet();
        return searchResponse.getHits();
    }

    /**
     * 搜索词组
     * @param client
     * @param index
     * @param type
     * @param startNum
     * @param size
     * @param keyword
     * @return
     */
    private SearchHits matchKeyQueryBuilderAndWords(TransportClient client, String index, String type
            , Integer startNum,Integer size, String keyword){
        HighlightBuilder hiBuilder = new HighlightBuilder();
        hiBuilder.preTags("<span class=\"highlight\">");
        hiBuilder.postTags("</span>");
        // Both searched fields are highlighted here, unlike the keyword match method above.
        hiBuilder.field("data");
        hiBuilder.field("symptom_descriptions");

        QueryBuilder queryBuilderD = QueryBuilders.matchPhraseQuery("data", keyword);
        QueryBuilder queryBuilderS = QueryBuilders.matchPhraseQuery("symptom_descriptions", keyword);
        //设置匹配字段
        BoolQueryBuilder boolQueryBuilder = QueryBuilders.boolQuery();
        boolQueryBuilder.should(queryBuilderD);
        boolQueryBuilder.should(queryBuilderS);

        SearchRequestBuilder srq = client.prepareSearch(index).setTypes(type);
        srq.setQuery(boolQueryBuilder).highlighter(hiBuilder);
        SearchResponse searchResponse = srq.setFrom(startNum).setSize(size).execute().actionGet();
        return searchResponse.getHits();
    }

    /**
     * 匹配查询词
     * @param client
     * @param index
     * @param type
     * @param id
     * @param keyword
     * @return
     */
    private SearchHits matchIdQueryBuilder(TransportClient client, String index, String type
            , Integer id, String keyword){
        HighlightBuilder hiBuilder = new HighlightBuilder();
        hiBuilder.preTags("<span class=\"highlight\">");
        hiBuilder.postTags("</span>");
        hiBuilder.field("data");
        hiBuilder.field("symptom_descriptions");

        // The id clause is a must, so only records whose id field matches can be returned. With a
        // must present, the keyword should clauses are optional and only raise the score and
        // supply highlights.
        QueryBuilder queryBuilder = QueryBuilders.matchQuery("id", id);
        QueryBuilder queryBuilderD = QueryBuilders.matchQuery("data", keyword);
        QueryBuilder queryBuilderS = QueryBuilders.matchQuery("symptom_descriptions", keyword);
        //设置匹配字段
        BoolQueryBuilder boolQueryBuilder = QueryBuilders.boolQuery();
        boolQueryBuilder.must(queryBuilder);
        boolQueryBuilder.should(queryBuilderD);
        boolQueryBuilder.should(queryBuilderS);
        SearchRequestBuilder srq = client.prepareSearch(index).setTypes(type);
        srq.setQuery(boolQueryBuilder).highlighter(hiBuilder);
        // No from or size is set, so Elasticsearch's default page of 10 hits applies.
        SearchResponse searchResponse = srq.execute().actionGet();
        return searchResponse.getHits();
    }
}
