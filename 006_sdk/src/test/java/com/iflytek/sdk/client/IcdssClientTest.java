/*
 * Runs IcdssClient end to end against a gateway on localhost:8765 and checks what comes back by
 * parsing the JSON answers with fastjson. Every request is built through the director's builders:
 * the init config for the server and credentials, and the service config for the API, paging,
 * query, body and headers. The tests cover a GET search, query encoding, a method with no request,
 * a private device-id helper, a POST body and the token kept in the context. The token test also
 * talks to Redis on port 6379 directly, to delete a stored token under the client.
 */
package com.iflytek.sdk.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.sdk.builder.IcdssBuilderDirector;
import com.iflytek.sdk.common.IcdssClientSDKContext;
import com.iflytek.sdk.config.RequestInitConfig;
import com.iflytek.sdk.config.RequestServiceConfig;
import com.iflytek.sdk.enums.HttpMethodEnum;
import com.iflytek.sdk.enums.ProtocolEnum;
import com.iflytek.sdk.exception.IcdssException;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;

import org.junit.Before;
import org.junit.Test;

/**
 * IcdssClient against the gateway stand-in of stubs/platform (./run.sh test starts it).
 */
public class IcdssClientTest {

    private final IcdssBuilderDirector director = new IcdssBuilderDirector();

    private final IcdssClientSDKContext context = IcdssClientSDKContext.getInstance();

    private IcdssClient client;

    /**
     * Only the secret varies between configs, so a test can make token fetches fail on purpose
     * while the server and client id stay the same.
     */
    private RequestInitConfig init(String clientSecret) {
        return director.initConfigBuilder().setProtocol(ProtocolEnum.HTTP).setServer("localhost").setPost(8765)
                .setAccessTokenApi("/auth/oauth/token").setClientId("webh5").setClientSecret(clientSecret).builder();
    }

    @Before
    public void build() {
        client = IcdssClient.builder(init("webh5-secret"));
        // The context is reset before each test because the token test replaces its init config
        // with one that has a wrong secret.
        context.requestInitConfig = init("webh5-secret");
    }

    private JSONObject search() {
        return search(HttpMethodEnum.GET, "高血压", "pdf");
    }

    private JSONObject search(HttpMethodEnum method, String queryString, String source) {
        RequestServiceConfig config = director.requestServiceConfigBuilder().setApi("/v1.1/search/search/contentBySourceClass")
                .setTransactionId("123456987456312145698745").setStartPage(1).setPageRecorders(10)
                .addQueryCondition("queryString", queryString).addQueryCondition("source", source)
                .addHeader("Content-type", "application/json; charset=utf-8").builder();
        return JSONObject.parseObject(client.service(method, config));
    }

    @Test
    public void getReturnsTheSearchData() {
        JSONObject answer = search();
        assertEquals(0, answer.getIntValue("code"));
        // Checking the first hit's file name shows that the Chinese query values reached the
        // search and came back intact.
        assertEquals("高血压手册.pdf", answer.getJSONObject("result").getJSONArray("data").getJSONObject(0)
                .getJSONObject("doc").getString("fileName"));
    }

    @Test
    public void queryValuesAreSentWhole() {
        // The & belongs to the value. If it split the query, the search would not return exactly
        // the one item whose name holds the full text.
        JSONArray data = search(HttpMethodEnum.GET, "高血压&糖尿病", "content").getJSONObject("result").getJSONArray("data");
        assertEquals(1, data.size());
        assertEquals("高血压&糖尿病共病管理", data.getJSONObject(0).getJSONObject("doc").getString("fileName"));
    }

    /**
     * Passes only if client.service throws IcdssException for PUT; an empty answer would fail the
     * test.
     */
    @Test(expected = IcdssException.class)
    public void methodWithoutARequestFailsInsteadOfAnsweringEmpty() {
        search(HttpMethodEnum.PUT, "高血压", "pdf");
    }

    @Test
    public void deviceIdOfALocalAddressNoInterfaceOwns() throws Exception {
        Method getMACAddress = RequestServiceConfig.class.getDeclaredMethod("getMACAddress", InetAddress.class);
        getMACAddress.setAccessible(true);
        assertNotEquals("", getMACAddress.invoke(null, InetAddress.getByName("127.0.0.2")));
    }

    @Test
    public void postSendsTheBodyMap() {
        RequestServiceConfig config = director.requestServiceConfigBuilder().setApi("/v1.1/diagnose/diagnose/diffByContext")
                .setTransactionId("1").addHeader("Content-type", "application/json; charset=utf-8")
                .addBody("mainSuit", "头痛三天").addBody("checkup", "").builder();
        JSONObject result = JSONObject.parseObject(client.service(HttpMethodEnum.POST, config)).getJSONObject("result");
        // The blank checkup field is left out of "given", so the list holds only mainSuit, and the
        // echoed record shows the body map arrived as sent.
        assertEquals("[\"mainSuit\"]", result.getString("given"));
        assertEquals("头痛三天", result.getJSONObject("record").getString("mainSuit"));
    }

    @Test
    public void keptTokenIsReusedAndDroppedWhenTheGatewayRefusesIt() throws IOException {
        search();
        String token = context.getToken("webh5");
        // a fetch with this secret would fail, so the call must use the kept token
        context.requestInitConfig = init("wrong-secret");
        assertEquals(0, search().getIntValue("code"));
        // Sends an inline Redis DEL for the token's access: key and reads one reply byte, so the
        // deletion is done before the next search runs.
        try (Socket redis = new Socket("localhost", 6379)) {
            redis.getOutputStream().write(("DEL access:" + token + "\r\n").getBytes());
            redis.getInputStream().read();
        }
        // With its token gone the gateway answers 400004, and the client must then drop the kept
        // token. Because the secret is still wrong at this point, no new token can have been
        // fetched in its place.
        assertEquals(400004, search().getIntValue("code"));
        assertFalse(context.isHasToken("webh5"));
        // With the right secret back, the next search must fetch a new token, succeed and keep
        // that token again.
        context.requestInitConfig = init("webh5-secret");
        assertEquals(0, search().getIntValue("code"));
        assertTrue(context.isHasToken("webh5"));
    }
}
