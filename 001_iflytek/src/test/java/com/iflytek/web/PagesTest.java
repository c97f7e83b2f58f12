/*
 * Drives the web pages and the catalog endpoint over HTTP on a random port. The token is a real
 * one, obtained from the auth service at localhost:8766 with client credentials. The tests check
 * that links carry the user's own token and signed resource paths. They check that the search,
 * contents, medicine, book-section, catalog and diagnose pages render the expected content, and
 * that bad tokens get 401. They also check that switching the controllers to Feign gives the same
 * answers. Fields changed on the controllers through reflection are put back in finally blocks, so
 * other tests see the configured values.
 */
package com.iflytek.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.google.common.hash.Hashing;
import com.google.common.net.UrlEscapers;
import com.iflytek.config.EurekaClientFactory;
import com.iflytek.config.EurekaSearchClientFactory;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.security.oauth2.common.DefaultOAuth2AccessToken;
import org.springframework.security.oauth2.provider.OAuth2Authentication;
import org.springframework.security.oauth2.provider.OAuth2Request;
import org.springframework.security.oauth2.provider.token.TokenStore;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.web.client.RestTemplate;

/**
 * The pages and the catalog call, end to end against the stand-ins of stubs/platform (./run.sh test
 * starts them).
 */
@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class PagesTest {

    /**
     * Book section path whose SHA-256 hex is the hash used by the search links and the section
     * page.
     */
    static final String BOOK = "内科学/第一章绪论";

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private SearchViewController searchViewController;

    @Autowired
    private RestFulCotroller restFulCotroller;

    @Autowired
    private EurekaSearchClientFactory eurekaSearchClientFactory;

    @Autowired
    private TokenStore tokenStore;

    /**
     * Issued once per test instance, which JUnit 4 creates for each test method.
     */
    private final String token = issueToken();

    /**
     * Public and static so TracingTest can get a token the same way. It posts to the token
     * endpoint with the webh5 client credentials and returns access_token. The call throws if the
     * auth service cannot be reached.
     */
    public static String issueToken() {
        Map<?, ?> token = new RestTemplate().postForObject("http://localhost:8766/oauth/token?grant_type=client_credentials"
                + "&client_id=webh5&client_secret=webh5-secret", null, Map.class);
        return (String) token.get("access_token");
    }

    private String get(String url, Object... values) {
        // The values fill the {…} placeholders in order and are URL-encoded by the template, so
        // Chinese text, and an & inside a value, stay part of that value.
        return rest.getForObject(url, String.class, values);
    }

    private String search(String source, String queryString) {
        // Search pages are requested with type 1, the first page and ten records per page.
        return get("/view/originContent?queryString={q}&source={s}&type=1&startPage=1&pageRecorders=10&access_token={t}",
                queryString, source, token);
    }

    private static String encoded(String value) {
        // Guava form encoding, the same as StringUtil.encode, used to build the encoded titles
        // expected in links.
        return UrlEscapers.urlFormParameterEscaper().escape(value);
    }

    @Test
    public void mainPageFetchesOrChecksTheTokenAndRefusesWrongCredentials() {
        // The main page renders the search form both when it must fetch a token itself and when it
        // is given a valid one.
        assertTrue(get("/view/main").contains("/view/originContent"));
        assertTrue(get("/view/main?access_token={t}", issueToken()).contains("/view/originContent"));
        Object controller = AopTestUtils.getTargetObject(searchViewController);
        // With a wrong client secret, the page's own token request fails, so the page shows the
        // permission message instead of the form.
        ReflectionTestUtils.setField(controller, "clientSecret", "wrong-secret");
        try {
            String page = get("/view/main");
            assertTrue(page.contains("权限不足"));
            assertFalse(page.contains("/view/originContent"));
        } finally {
            ReflectionTestUtils.setField(controller, "clientSecret", "webh5-secret");
        }
    }

    @Test
    public void searchLinksCarryHashAndTokenAndPdfPathsAreSigned() {
        get("/view/main?access_token={t}", token);
        // The all source mixes the kinds of result. Book links carry the section hash and the
        // token, disease links carry the encoded title and node title, PDF paths carry the token
        // and a code, and content links carry their id. & appears as &amp; because the page
        // HTML-escapes it.
        String all = search("all", "高血压");
        String hash = Hashing.sha256().hashBytes(BOOK.getBytes()).toString();
        assertTrue(all.contains("hash=" + hash + "&amp;access_token=" + token));
        assertTrue(all.contains("sourceCode=disease&amp;title=" + encoded("高血压") + "&amp;nodeTitle=" + encoded("概述")));
        assertTrue(all.contains("hypertension.pdf?access_token=" + token + "&amp;code="));
        assertTrue(all.contains("href=\"content-001\""));
        assertTrue(search("book", "高血压").contains("hash=" + hash));
        assertTrue(search("guide", "高血压").contains("title=" + encoded("中国高血压防治指南") + "&amp;nodeTitle=" + encoded("诊断")));
        // PDF links are made absolute with the resource server address.
        String pdf = search("pdf", "高血压");
        assertTrue(pdf.contains("http://localhost:8080/webh5/res/pdf/hypertension.pdf?access_token=" + token + "&amp;code="));
        assertTrue(search("content", "高血压").contains("高血压诊疗规范"));
        // A word with no results shows the no-data message.
        assertTrue(search("book", "没有这个词").contains("没有数据！"));
        // The & travels encoded inside the query, so the whole text is searched and only the
        // combined-disease result comes back.
        String withAmpersand = search("content", "高血压&糖尿病");
        assertTrue(withAmpersand.contains("共病管理"));
        assertFalse(withAmpersand.contains("高血压诊疗规范"));
    }

    @Test
    public void linksCarryTheTokenOfTheirOwnUser() {
        // Stores a second token directly for another user. After both tokens have loaded the main
        // page, links must still carry this test's token, not the token seen last.
        OAuth2Request otherUser = new OAuth2Request(null, "other-user", null, true, null, null, null, null, null);
        tokenStore.storeAccessToken(new DefaultOAuth2AccessToken("other-user-token"), new OAuth2Authentication(otherUser, null));
        get("/view/main?access_token={t}", token);
        get("/view/main?access_token={t}", "other-user-token");
        assertTrue(search("disease", "高血压").contains("access_token=" + token));
    }

    @Test
    public void contentsTurnLeadingBlanksIntoHeadings() {
        // Leading blanks in the contents text become heading levels, as the h1 and h2 checks show.
        String page = get("/view/contents?fileId={f}&sourceCode=book&access_token={t}", BOOK, token);
        assertTrue(page.contains("<h1>内科学</h1>"));
        assertTrue(page.contains("<h1>第一章绪论</h1>"));
        assertTrue(page.contains("<h2>第一节概述</h2>"));
    }

    @Test
    public void medicineInstructionsOfOneManufacturer() {
        // The product parameter selects one manufacturer's instructions, so the other
        // manufacturer's text must be absent.
        String page = get("/view/medicineInstructions?fileName=阿司匹林&product=拜耳医药&access_token={t}", token);
        assertTrue(page.contains("用于血栓预防。"));
        assertFalse(page.contains("解热镇痛。"));
    }

    @Test
    public void bookSectionGetsImageServerAndSignedImageLinks() {
        // An upper-case hash still finds the section.
        String hash = Hashing.sha256().hashBytes(BOOK.getBytes()).toString().toUpperCase();
        String page = get("/view/originData/{h}?access_token={t}", hash, token);
        // Marked image paths are rewritten onto the image server with the token and a code, which
        // is the SHA-256 hex of the full src followed by a fixed suffix; fig2.png is left
        // unchanged.
        String src = "http://localhost:8080/webh5/res/images/neike/fig1.png?access_token=" + token;
        String code = Hashing.sha256().hashBytes((src + "SALT_PLACEHOLDER").getBytes()).toString();
        assertTrue(page.contains("<h1>第一章 绪论</h1>"));
        assertTrue(page.contains("src=\"" + src + "&code=" + code + "\""));
        assertTrue(page.contains("src=\"fig2.png\""));
        // An unknown hash shows the section-not-found message.
        assertTrue(get("/view/originData/{h}?access_token={t}", "0000", token).contains("没有查到相关章节！"));
    }

    @Test
    public void catalogsOfBookDiseaseAndMedicine() {
        // Catalogs come back as node titles joined by >; an empty fileName returns JSON with code
        // 400001.
        assertEquals("第一章 绪论>第一节 概述", get("/web/catalogs?fileName={f}&sourceCode=book&access_token={t}", BOOK, token));
        assertEquals("概述>病因>诊断", get("/web/catalogs?fileName=高血压&sourceCode=disease&access_token={t}", token));
        assertEquals("适应症>用法用量>不良反应", get("/web/catalogs?fileName=阿司匹林&sourceCode=medicine&access_token={t}", token));
        assertEquals(400001, JSONObject.parseObject(get("/web/catalogs?fileName=&sourceCode=book&access_token={t}", token)).getIntValue("code"));
    }

    @Test
    public void diagnosePageAndSubmit() {
        // Requested without a token, the page still embeds the submit URL with the same token this
        // test was issued.
        String main = get("/diagnose-view/main");
        assertTrue(main.contains("name=\"illnessHistory\""));
        assertTrue(main.contains("/diagnose-view/submit?access_token=" + token));
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // Posts JSON with an empty checkup; the page shows the diagnosis and lists checkup as
        // missing, HTML-escaped.
        String page = rest.postForObject("/diagnose-view/submit?access_token={t}",
                new HttpEntity<>("{\"mainSuit\":\"头痛三天\",\"checkup\":\"\",\"diagnose\":\"偏头痛\"}", headers), String.class, token);
        assertTrue(page.contains("&quot;missing&quot;:[&quot;checkup&quot;]"));
        assertTrue(page.contains("偏头痛"));
    }

    @Test
    public void unknownOrMissingTokenIsRefused() {
        // A token the store does not know and a request with no token both get 401.
        assertEquals(HttpStatus.UNAUTHORIZED,
                rest.getForEntity("/view/main?access_token=not-a-token", String.class).getStatusCode());
        assertEquals(HttpStatus.UNAUTHORIZED,
                rest.getForEntity("/web/catalogs?fileName=高血压&sourceCode=disease", String.class).getStatusCode());
    }

    @Test
    public void feignRequestTypeAndItsFallback() {
        Object search = AopTestUtils.getTargetObject(searchViewController);
        Object rest = AopTestUtils.getTargetObject(restFulCotroller);
        // Both controllers use Feign for the calls in the try block and go back to HTTP in
        // finally.
        ReflectionTestUtils.setField(search, "requestType", EurekaClientFactory.TYPE_FEIGN);
        ReflectionTestUtils.setField(rest, "requestType", EurekaClientFactory.TYPE_FEIGN);
        try {
            assertTrue(search("disease", "高血压").contains("nodeTitle=" + encoded("概述")));
            assertTrue(get("/view/contents?fileId={f}&sourceCode=book&access_token={t}", BOOK, token).contains("<h2>第一节概述</h2>"));
            assertEquals("概述>病因>诊断", get("/web/catalogs?fileName=高血压&sourceCode=disease&access_token={t}", token));
            assertTrue(get("/view/medicineInstructions?fileName=阿司匹林&product=石药集团&access_token={t}", token).contains("解热镇痛。"));
            // An unknown disease under Feign gives an empty body, which reads as null.
            assertNull(get("/web/catalogs?fileName=没有&sourceCode=disease&access_token={t}", token));
        } finally {
            ReflectionTestUtils.setField(search, "requestType", EurekaClientFactory.TYPE_HTTP);
            ReflectionTestUtils.setField(rest, "requestType", EurekaClientFactory.TYPE_HTTP);
        }
        // Calling the factory directly with Feign and the key 0000 returns JSON with code 400003.
        assertEquals(400003, JSONObject.parseObject(
                eurekaSearchClientFactory.getCatalogs(EurekaClientFactory.TYPE_FEIGN, "0000")).getIntValue("code"));
    }
}
