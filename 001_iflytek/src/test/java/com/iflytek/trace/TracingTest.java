/*
 * Tests the tracing plug-ins inside the running application by registering an observer on the
 * reporter that collects every finished span, then filtering the collected spans by type. Each
 * test drives a service method, a page request or a Feign call. It then checks the collected spans
 * for names, parameters, errors, parent links and trace ids. The list is a fresh instance field in
 * each test and is fed only while its observer is registered. The interceptor test puts its
 * registrations back in finally, so later tests report with the default behaviour.
 */
package com.iflytek.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSONObject;
import com.google.common.hash.Hashing;
import com.iflytek.feignclient.EurekaFeignClient;
import com.iflytek.fsp.flylog.sdk.java.core.brave.Brave;
import com.iflytek.fsp.flylog.sdk.java.core.brave.model.SpanModel;
import com.iflytek.fsp.flylog.sdk.java.core.brave.plugin.base.PluginInterceptor;
import com.iflytek.service.ResourceViewService;
import com.iflytek.web.PagesTest;
import com.iflytek.web.SearchViewController;

import feign.Client;
import feign.Request;
import feign.Response;
import feign.Util;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.cloud.netflix.feign.FeignContext;
import org.springframework.cloud.netflix.feign.ribbon.LoadBalancerFeignClient;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The tracing plug-ins as the program joins them, observed through the core's reporter; needs the
 * stand-ins of stubs/platform running (./run.sh test starts them).
 */
@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class TracingTest {

    /**
     * SHA-256 hex of the book section path, used as the section key in service calls and URLs;
     * getBytes uses the platform charset, so that charset must match the one the program hashes
     * with.
     */
    static final String HASH = Hashing.sha256().hashBytes("内科学/第一章绪论".getBytes()).toString();

    @Autowired
    private Brave brave;

    @Autowired
    private ResourceViewService resourceViewService;

    @Autowired
    private SearchViewController searchViewController;

    @Autowired
    private EurekaFeignClient eurekaFeignClient;

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private FeignContext feignContext;

    /**
     * A thread-safe list, so spans added from whatever thread reports them can be read by the test
     * thread without locking.
     */
    private final List<SpanModel> spans = new CopyOnWriteArrayList<>();

    /**
     * Kept in a field so the same object goes to addObserver and to removeObserver; writing
     * spans::add again at removal would create a different object.
     */
    private final Consumer<SpanModel> observer = spans::add;

    @Before
    public void observe() {
        brave.reporter().addObserver(observer);
    }

    @After
    public void stopObserving() {
        brave.reporter().removeObserver(observer);
    }

    /**
     * Spans stay in report order, so get(0) is the first span of that type finished during the
     * test.
     */
    private List<SpanModel> spans(String type) {
        return spans.stream().filter(span -> type.equals(span.getType())).collect(Collectors.toList());
    }

    @Test
    public void serviceCallsReportLocalSpansWithParamsOrError() {
        resourceViewService.getEBookOriginDataBysource(HASH);
        SpanModel local = spans("local").get(0);
        assertEquals("ResourceViewService.getEBookOriginDataBysource", local.getName());
        assertTrue(local.getParams().contains(HASH));
        // Passing null makes the service throw IllegalArgumentException, and the second local span
        // must carry that exception's message and a stack that names its type.
        try {
            resourceViewService.getEBookOriginDataBysource(null);
            fail();
        } catch (IllegalArgumentException expected) {
            SpanModel failed = spans("local").get(1);
            assertEquals(expected.getMessage(), failed.getError());
            assertTrue(failed.getErrorStack().contains("IllegalArgumentException"));
        }
    }

    @Test
    public void elasticRequestsReportClientSpans() {
        resourceViewService.getEBookOriginDataBysource(HASH);
        // The elastic plug-in may report more than one client span per service call; the search
        // span is the one whose params contain a query.
        SpanModel search = spans("elastic").stream().filter(span -> span.getParams().contains("query")).findFirst().get();
        JSONObject params = JSONObject.parseObject(search.getParams());
        assertEquals("ebook_xml", params.getJSONArray("index").getString(0));
        assertEquals("ebook_origin_data", params.getJSONArray("type").getString(0));
        assertTrue(params.getString("query").contains(HASH));
        // 9300 is the Elasticsearch transport port, recorded on the span as the remote address.
        assertEquals(9300, search.getAddress().getPort());
    }

    @Test
    public void requestSpanParentsTheSpansStartedWhileServingIt() {
        // Going through HTTP makes the servlet filter open the server span. The local span of the
        // service method must nest under it, and every elastic span must nest under the local span
        // and share the server's trace id.
        rest.getForObject("/view/originData/" + HASH + "?access_token=" + PagesTest.issueToken(), String.class);
        SpanModel server = spans("servlet").get(0);
        SpanModel local = spans("local").get(0);
        assertEquals("200", server.getStatus());
        assertEquals(server.getId(), local.getParentId());
        for (SpanModel elastic : spans("elastic")) {
            assertEquals(local.getId(), elastic.getParentId());
            assertEquals(server.getTraceId(), elastic.getTraceId());
        }
        // Checks that no server span is still current once the request has been served.
        assertTrue(brave.serverTracer().currentSpan().getCurrentServerSpan().getSpan() == null);
        // An invalid token is refused with 401, and a servlet span is still reported with that
        // status.
        rest.getForObject("/view/main?access_token=not-a-token", String.class);
        assertEquals("401", spans("servlet").get(1).getStatus());
    }

    @Test
    public void feignCallsReportSpansUnderThePageRequestAndCarryTheTrace() {
        // Unwraps the proxy so the private requestType of the real controller can be set. Setting
        // it to 1 sends the page call through Feign, as the feign span checked below shows, and
        // finally puts back 0 for the other tests.
        Object controller = AopTestUtils.getTargetObject(searchViewController);
        ReflectionTestUtils.setField(controller, "requestType", 1);
        try {
            rest.getForObject("/view/originContent?queryString=高血压&source=disease&type=1&startPage=1&pageRecorders=10"
                    + "&access_token=" + PagesTest.issueToken(), String.class);
        } finally {
            ReflectionTestUtils.setField(controller, "requestType", 0);
        }
        SpanModel feign = spans("feign").get(0);
        assertEquals("200", feign.getStatus());
        assertEquals(spans("servlet").get(0).getId(), feign.getParentId());
        // A direct Feign call; the answer's result.traceId must equal the trace id of the second
        // feign span, showing that the trace travelled with the request.
        String answer = eurekaFeignClient.contentBySourceClass("高血压", "book", 1, 10);
        String traceId = JSONObject.parseObject(answer).getJSONObject("result").getString("traceId");
        assertEquals(spans("feign").get(1).getTraceId(), traceId);
    }

    @Test
    public void feignClientOfAFixedUrlCarriesTheTraceInItsReadOnlyHeaders() throws IOException {
        // a client with a url is given the traced client without the load balancer around it
        Client client = ((LoadBalancerFeignClient) feignContext.getInstance("SEARCH-V1-0", Client.class)).getDelegate();
        // The request has an immutable empty header map and no body, so the traced client has to
        // add its trace headers without modifying that map; this call yields the first feign span
        // of the test.
        Response response = client.execute(Request.create("GET", "http://localhost:8767/search/contentBySourceClass",
                Collections.emptyMap(), null, null), new Request.Options());
        String answer = Util.toString(response.body().asReader());
        assertEquals(spans("feign").get(0).getTraceId(), JSONObject.parseObject(answer).getJSONObject("result").getString("traceId"));
    }

    @Test
    public void interceptorAnsweringFalseDropsTheSpan() {
        // An interceptor that answers false drops the span. Here every local span is dropped, and
        // elastic spans are dropped only when their params hold a query. Registering null in
        // finally restores normal reporting.
        PluginInterceptor.register("plugin.brave.local", span -> false);
        PluginInterceptor.register("plugin.es5", span -> !span.getParams().contains("query"));
        try {
            // The call must still return a result with a title even though its spans are dropped.
            assertNotNull(resourceViewService.getEBookOriginDataBysource(HASH).getTitle());
        } finally {
            PluginInterceptor.register("plugin.brave.local", null);
            PluginInterceptor.register("plugin.es5", null);
        }
        assertTrue(spans("local").isEmpty());
        assertFalse(spans("elastic").isEmpty());
        assertTrue(spans("elastic").stream().noneMatch(span -> span.getParams().contains("query")));
        // Dropping a span must still end it, so no local span stays current afterwards.
        assertTrue(brave.localTracer().currentSpan().get() == null);
    }
}
