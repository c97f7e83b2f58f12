/*
 * Stands in for the platform's search service SEARCH-V1-0 (8767): answers the four search calls
 * from the small data file search-data.json.
 */
package com.iflytek.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.hash.Hashing;
import com.google.common.io.Resources;
import com.iflytek.fsp.flylog.sdk.java.core.brave.interceptor.ClientRequestTracer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Configuration
@EnableAutoConfiguration
@EnableDiscoveryClient
@RestController
public class SearchStandIn {

    private final JSONObject data;

    public SearchStandIn() throws IOException {
        data = JSON.parseObject(Resources.toString(Resources.getResource("search-data.json"), StandardCharsets.UTF_8));
    }

    public static void main(String[] args) {
        StandIn.run(SearchStandIn.class, "SEARCH-V1-0", 8767, args);
    }

    /**
     * The items of the source (every source when empty) holding the query text, one page of them,
     * with the trace id the caller sent.
     */
    @GetMapping("/search/contentBySourceClass")
    public String contentBySourceClass(@RequestParam(defaultValue = "") String queryString,
            @RequestParam(defaultValue = "") String source, @RequestParam(defaultValue = "1") int startPage,
            @RequestParam(defaultValue = "10") int pageRecorders,
            @RequestHeader(value = ClientRequestTracer.TRACE_ID_HEADER, required = false) String traceId) {
        List<Object> found = data.getJSONArray("items").stream()
                .filter(item -> source.isEmpty() || source.equals(((JSONObject) item).getString("sourceCode")))
                .filter(item -> item.toString().contains(queryString)).collect(Collectors.toList());
        int from = Math.min(Math.max(startPage - 1, 0) * pageRecorders, found.size());
        JSONObject result = new JSONObject();
        result.put("data", found.subList(from, Math.min(from + pageRecorders, found.size())));
        result.put("traceId", traceId);
        return answer(result);
    }

    @GetMapping("/search/contents")
    public String contents(@RequestParam String fileId, @RequestParam(required = false) String sourceCode) {
        JSONArray found = data.getJSONObject("contents").getJSONArray(fileId);
        JSONObject result = new JSONObject();
        result.put("data", found == null ? new JSONArray() : found);
        return answer(result);
    }

    /**
     * The catalog whose key hashes (SHA-256) to the path; 404 when none does.
     */
    @GetMapping("/search/catalog/{hash}")
    public ResponseEntity<String> catalog(@PathVariable String hash) {
        JSONObject catalogs = data.getJSONObject("catalogs");
        for (String key : catalogs.keySet()) {
            if (Hashing.sha256().hashBytes(key.getBytes(StandardCharsets.UTF_8)).toString().equals(hash)) {
                return ResponseEntity.ok(answer(catalogs.getString(key)));
            }
        }
        return ResponseEntity.notFound().build();
    }

    /**
     * The instructions of the medicine, of one manufacturer when product is given.
     */
    @GetMapping("/search/medicineInstructions")
    public String medicineInstructions(@RequestParam(defaultValue = "") String fileName,
            @RequestParam(defaultValue = "") String product) {
        JSONArray found = new JSONArray();
        for (Object item : data.getJSONArray("instructions")) {
            JSONObject instruction = (JSONObject) item;
            if (fileName.equals(instruction.getString("fileName"))
                    && (product.isEmpty() || product.equals(instruction.getString("product")))) {
                found.addAll(instruction.getJSONArray("data"));
            }
        }
        JSONObject result = new JSONObject();
        result.put("data", found);
        return answer(result);
    }

    private static String answer(Object result) {
        JSONObject answer = new JSONObject();
        answer.put("code", 0);
        answer.put("result", result);
        return answer.toJSONString();
    }
}
