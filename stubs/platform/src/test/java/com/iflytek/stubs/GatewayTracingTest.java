package com.iflytek.stubs;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.fsp.flylog.sdk.java.core.brave.Brave;
import com.iflytek.fsp.flylog.sdk.java.core.brave.model.SpanModel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

/**
 * The Zuul plug-ins, joined through 005_cloud's spring.factories, in a second gateway started here;
 * needs the other stand-ins running (./run.sh test starts them).
 */
public class GatewayTracingTest {

    @Test
    public void proxiedRequestsReportClientSpansAndCarryTheTrace() {
        ConfigurableApplicationContext gateway = new SpringApplicationBuilder(GatewayStandIn.class)
                .properties("spring.application.name=GATEWAY-TEST", "server.port=0", "eureka.client.register-with-eureka=false")
                .run();
        try {
            List<SpanModel> spans = new CopyOnWriteArrayList<>();
            gateway.getBean(Brave.class).reporter().addObserver(spans::add);
            String base = "http://localhost:" + gateway.getEnvironment().getProperty("local.server.port");
            RestTemplate rest = new RestTemplate();
            Map<?, ?> token = rest.postForObject(base + "/auth/oauth/token?grant_type=client_credentials"
                    + "&client_id=webh5&client_secret=webh5-secret", null, Map.class);
            HttpHeaders headers = new HttpHeaders();
            headers.set("Authorization", "Bearer " + token.get("access_token"));
            String answer = rest.exchange(base + "/v1.1/search/search/contentBySourceClass?queryString=x&source=book",
                    HttpMethod.GET, new HttpEntity<>(headers), String.class).getBody();
            SpanModel search = spans.get(1);
            assertEquals("zuul", search.getType());
            assertEquals("200", search.getStatus());
            assertEquals(search.getTraceId(), JSONObject.parseObject(answer).getJSONObject("result").getString("traceId"));
            try {
                rest.exchange(base + "/v1.1/search/search/catalog/0000", HttpMethod.GET, new HttpEntity<>(headers), String.class);
            } catch (HttpClientErrorException expected) {
                assertEquals(404, expected.getRawStatusCode());
            }
            assertEquals("404", spans.get(2).getStatus());
        } finally {
            gateway.close();
        }
    }
}
