/*
 * Builds a connection config with protocol, server, token endpoint and client credentials, creates
 * a client from it, then builds a service request config with paging, query conditions, a header
 * and a body entry, sends it through the client as a GET and logs the returned string. The init
 * config has to exist before the client, because the client is created from it.
 */
package com.iflytek.sdk.test;

import com.iflytek.sdk.builder.IcdssBuilderDirector;
import com.iflytek.sdk.client.IcdssClient;
import com.iflytek.sdk.config.RequestInitConfig;
import com.iflytek.sdk.config.RequestServiceConfig;
import com.iflytek.sdk.enums.HttpMethodEnum;
import com.iflytek.sdk.enums.ProtocolEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MainTest {


    private static Logger logger = LoggerFactory.getLogger(MainTest.class);


    public static void main(String[] args) {
        MainTest mainTest = new MainTest();
        mainTest.process();
    }

    private void accessToken(IcdssClient icdssClient) {

    }


    private void process() {
        IcdssBuilderDirector icdssBuilderDirector = new IcdssBuilderDirector();

        // Each setter returns the builder, so the calls chain, and builder() ends the chain with
        // the finished config object.
        RequestInitConfig requestTokenConfig = icdssBuilderDirector.initConfigBuilder().setProtocol(ProtocolEnum.HTTPS).setServer("cdss.example").setPost(88)
                .setAccessTokenApi("/auth/oauth/token").setClientId("YOUR_CLIENT_ID").setClientSecret("YOUR_CLIENT_SECRET").builder();


        IcdssClient icdssClient = IcdssClient.builder(requestTokenConfig);
        RequestServiceConfig requestServiceConfig = icdssBuilderDirector.requestServiceConfigBuilder().setApi("/v1.1/search/search/contentBySourceClass").setTransactionId("123456987456312145698745")
                .setStartPage(1).setPageRecorders(10).addQueryCondition("queryString", "动脉粥样硬化")
                .addQueryCondition("source", "pdf")
                .addHeader("Content-type", "application/json; charset=utf-8")
                .addBody("content", "高血压")
                .builder();

        // The HTTP method is passed on each call rather than stored in the request config.
        String result = icdssClient.service(HttpMethodEnum.GET, requestServiceConfig);

        logger.info(result);
    }
}
