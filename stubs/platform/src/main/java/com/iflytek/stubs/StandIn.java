/* Part of the stand-ins for the platform the program runs on (stubs/platform); not the real services. */
package com.iflytek.stubs;

import org.springframework.boot.builder.SpringApplicationBuilder;

/**
 * Starts one stand-in as a Spring Boot application on its port, registered in the registry under
 * its name.
 */
final class StandIn {

    private StandIn() {
    }

    static void run(Class<?> source, String name, int port, String[] args) {
        new SpringApplicationBuilder(source).properties("spring.application.name=" + name, "server.port=" + port)
                .run(args);
    }
}
