/*
 * Runs the history-case searches of ElasticSearchUtil against Elasticsearch at localhost:9300 in
 * cluster webh5-es. Before each test, two records are indexed into their own index with immediate
 * refresh, so searches see them at once. Ids 1 and 2 are overwritten each time rather than added
 * again. The tests cover keyword search with highlighting, per-field record search, phrase
 * matching, lookup by id, failure on a missing index, and reconnecting after a failed first
 * connection.
 */
package com.iflytek.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.iflytek.model.ElecSearchDto;

import java.util.HashMap;
import java.util.Map;

import org.elasticsearch.ElasticsearchException;
import org.elasticsearch.action.support.WriteRequest;
import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.SearchHits;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The history-case searches against the Elasticsearch stand-in (./run.sh test starts it), in an
 * index filled here.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class ElasticSearchUtilTest {

    static final String INDEX = "history_case_test";

    static final String TYPE = "record";

    @Autowired
    private ElasticSearchUtil elasticSearchUtil;

    /**
     * mainSuit is stored under brzs and checkup under tgjc, the columns that the record-field
     * search matches against.
     */
    private static void put(TransportClient client, int id, String data, String symptoms, String mainSuit, String checkup) {
        Map<String, Object> source = new HashMap<>();
        source.put("id", id);
        source.put("data", data);
        source.put("symptom_descriptions", symptoms);
        source.put("brzs", mainSuit);
        source.put("tgjc", checkup);
        // IMMEDIATE refresh makes the document searchable before get() returns; without it, the
        // search that follows could miss the record.
        client.prepareIndex(INDEX, TYPE, String.valueOf(id)).setSource(source)
                .setRefreshPolicy(WriteRequest.RefreshPolicy.IMMEDIATE).get();
    }

    @Before
    public void fill() {
        TransportClient client = elasticSearchUtil.getClient();
        put(client, 1, "患者头痛三天伴恶心", "头痛 恶心", "头痛三天", "血压偏高");
        put(client, 2, "咳嗽发热两天", "咳嗽 发热", "咳嗽两天", "体温升高");
    }

    private SearchHits byWords(ElecSearchDto dto) {
        // Searches from offset 0 and returns at most 10 hits.
        return elasticSearchUtil.getHistoryDataByKeywordAndWords("webh5-es", "localhost", 9300, INDEX, TYPE, 0, 10, dto);
    }

    @Test
    public void keywordFindsAndHighlightsTheCase() {
        // 咳嗽 appears only in record 2, so it is the top hit, and its symptom_descriptions
        // highlight wraps the match in the highlight span.
        SearchHits hits = elasticSearchUtil.getHistoryDataByKeyword("webh5-es", "localhost", 9300, INDEX, TYPE, 0, 10, "咳嗽");
        SearchHit top = hits.getAt(0);
        assertEquals("2", top.getId());
        assertTrue(top.getHighlightFields().get("symptom_descriptions").fragments()[0].string().contains("<span class=\"highlight\">"));
    }

    @Test
    public void recordFieldsSearchTheirColumnsAndBlankFieldsAddNoClause() {
        ElecSearchDto dto = new ElecSearchDto();
        // mainSuit 头痛 matches only record 1, and the empty checkup must not add a clause that
        // would exclude it. A diagnose made of a single space counts as blank, so with no clauses
        // both records match.
        dto.setMainSuit("头痛");
        dto.setCheckup("");
        SearchHits hits = byWords(dto);
        assertEquals(1, hits.getTotalHits());
        assertEquals("1", hits.getAt(0).getId());
        ElecSearchDto blank = new ElecSearchDto();
        blank.setDiagnose(" ");
        assertEquals(2, byWords(blank).getTotalHits());
    }

    @Test
    public void keywordIsSearchedAsAPhrase() {
        // The string overload searches the keyword as a phrase: 头痛三天 matches record 1, while the
        // same characters reversed match nothing.
        SearchHits hits = elasticSearchUtil.getHistoryDataByKeywordAndWords("webh5-es", "localhost", 9300, INDEX, TYPE, 0, 10, "头痛三天");
        assertEquals(1, hits.getTotalHits());
        assertTrue(hits.getAt(0).getHighlightFields().get("data").fragments()[0].string().contains("highlight"));
        assertEquals(0, elasticSearchUtil.getHistoryDataByKeywordAndWords("webh5-es", "localhost", 9300, INDEX, TYPE, 0, 10,
                "天三痛头").getTotalHits());
    }

    @Test
    public void idIsRequiredAndKeywordHighlights() {
        // Record 2 contains no 头痛 yet is still returned, because the id is the required condition
        // and the keyword is used only for highlighting.
        SearchHits hits = elasticSearchUtil.getHistoryDataById("webh5-es", "localhost", 9300, INDEX, TYPE, 2, "头痛");
        assertEquals(1, hits.getTotalHits());
        assertEquals("2", hits.getAt(0).getId());
    }

    @Test(expected = ElasticsearchException.class)
    public void refusedSearchEndsInElasticsearchException() {
        // A missing index reaches the caller as ElasticsearchException.
        elasticSearchUtil.getHistoryDataByKeyword("webh5-es", "localhost", 9300, "no_such_index", TYPE, 0, 10, "咳嗽");
    }

    @Test
    public void failedFirstConnectionIsTriedAgain() {
        // Clears the static client so the next call must connect again. Port 70000 lies outside
        // the valid range of 0 to 65535, so that first connection fails.
        ReflectionTestUtils.setField(ElasticSearchUtil.class, "client", null);
        try {
            elasticSearchUtil.getHistoryDataByKeyword("webh5-es", "localhost", 70000, INDEX, TYPE, 0, 10, "咳嗽");
            fail();
        } catch (ElasticsearchException expected) {
        }
        // The failed client is not kept, so a call with the right port connects again and finds
        // only record 2.
        assertEquals(1, elasticSearchUtil.getHistoryDataByKeyword("webh5-es", "localhost", 9300, INDEX, TYPE, 0, 10, "咳嗽").getTotalHits());
    }
}
