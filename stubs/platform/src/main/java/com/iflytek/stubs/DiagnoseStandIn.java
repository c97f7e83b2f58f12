/*
 * Stands in for the platform's diagnose service DIAGNOSE-V1-0 (8768): POST /diagnose/diffByContext
 * takes a medical record and answers which of its fields were given and which were left empty.
 */
package com.iflytek.stubs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@Configuration
@EnableAutoConfiguration
@EnableDiscoveryClient
@RestController
public class DiagnoseStandIn {

    public static void main(String[] args) {
        StandIn.run(DiagnoseStandIn.class, "DIAGNOSE-V1-0", 8768, args);
    }

    @PostMapping("/diagnose/diffByContext")
    public Map<String, Object> diffByContext(@RequestBody Map<String, Object> record) {
        List<String> given = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (Map.Entry<String, Object> field : record.entrySet()) {
            boolean blank = field.getValue() == null || field.getValue().toString().trim().isEmpty();
            (blank ? missing : given).add(field.getKey());
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("given", given);
        result.put("missing", missing);
        result.put("record", record);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 0);
        answer.put("result", result);
        return answer;
    }
}
