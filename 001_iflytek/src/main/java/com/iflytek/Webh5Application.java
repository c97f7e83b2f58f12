package com.iflytek;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;
import org.springframework.cloud.netflix.feign.EnableFeignClients;
import org.springframework.context.annotation.ImportResource;

/**
 * Boots the web application and registers it for service discovery and for the Feign clients
 * declared under this package; flylog-aop.xml traces its service layer.
 */
@SpringBootApplication
@ImportResource("classpath:flylog-aop.xml")
@EnableDiscoveryClient
@EnableFeignClients
public class Webh5Application {

    public static void main(String[] args) {
        SpringApplication.run(Webh5Application.class, args);
    }
}
