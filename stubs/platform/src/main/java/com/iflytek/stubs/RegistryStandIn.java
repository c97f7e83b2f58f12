/* Stands in for the platform's service registry: a real Eureka server (served package) on 8761. */
package com.iflytek.stubs;

import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.cloud.netflix.eureka.server.EnableEurekaServer;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableAutoConfiguration
@EnableEurekaServer
public class RegistryStandIn {

    public static void main(String[] args) {
        StandIn.run(RegistryStandIn.class, "REGISTRY", 8761,
                new String[] {"--eureka.client.register-with-eureka=false", "--eureka.client.fetch-registry=false"});
    }
}
