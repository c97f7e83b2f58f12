/*
 * Stands in for the platform's Elasticsearch 5 cluster: an embedded 5.6.16 node (served package)
 * answering the transport protocol on 127.0.0.1:9300, seeded with ebook-seed.json into index
 * ebook_xml, type ebook_origin_data. Its one argument is the cluster name (myProps.clusteName).
 */
package com.iflytek.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.io.Resources;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.elasticsearch.action.support.WriteRequest;
import org.elasticsearch.client.Client;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.node.InternalSettingsPreparer;
import org.elasticsearch.node.Node;
import org.elasticsearch.transport.Netty4Plugin;

public class ElasticsearchStandIn extends Node {

    private ElasticsearchStandIn(Settings settings) {
        super(InternalSettingsPreparer.prepareEnvironment(settings, null), Collections.singletonList(Netty4Plugin.class));
    }

    public static void main(String[] args) throws Exception {
        Path home = Files.createTempDirectory("es-stand-in");
        Settings settings = Settings.builder().put("cluster.name", args.length > 0 ? args[0] : "elasticsearch")
                .put("path.home", home.toString()).put("transport.type", "netty4").put("http.enabled", false)
                .put("network.host", "127.0.0.1").put("transport.tcp.port", 9300).build();
        Node node = new ElasticsearchStandIn(settings).start();
        Client client = node.client();
        String seed = Resources.toString(Resources.getResource("ebook-seed.json"), StandardCharsets.UTF_8);
        for (Object document : JSON.parseArray(seed)) {
            client.prepareIndex("ebook_xml", "ebook_origin_data").setSource((JSONObject) document)
                    .setRefreshPolicy(WriteRequest.RefreshPolicy.IMMEDIATE).get();
        }
        System.out.println("elasticsearch stand-in ready on 127.0.0.1:9300");
        // the node's threads do not keep the JVM alive
        Thread.currentThread().join();
    }
}
