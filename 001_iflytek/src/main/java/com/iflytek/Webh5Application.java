package com.iflytek;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;
import org.springframework.cloud.netflix.feign.EnableFeignClients;

/**
 * Boots the web application and registers it for service discovery and for the Feign clients
 * declared under this package.
 */
@SpringBootApplication
@EnableDiscoveryClient
@EnableFeignClients
public class Webh5Application {

    public static void main(String[] args) {
        SpringApplication.run(Webh5Application.class, args);
    }
}
