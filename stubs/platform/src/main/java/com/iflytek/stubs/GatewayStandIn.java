/*
 * Stands in for the platform's gateway GATEWAY (8765): a real Zuul proxy (served package) routing
 * /auth/**, /v1.1/search/** and /v1.1/diagnose/** to the stand-ins, refusing /v1.1/** calls whose
 * Bearer token is not in the token store with code 400004.
 */
package com.iflytek.stubs;

import com.netflix.zuul.ZuulFilter;
import com.netflix.zuul.context.RequestContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;
import org.springframework.cloud.netflix.zuul.EnableZuulProxy;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.security.oauth2.common.OAuth2AccessToken;
import org.springframework.security.oauth2.provider.token.store.redis.RedisTokenStore;

@Configuration
@EnableAutoConfiguration
@EnableDiscoveryClient
@EnableZuulProxy
public class GatewayStandIn {

    @Autowired
    private RedisConnectionFactory redisConnectionFactory;

    public static void main(String[] args) {
        StandIn.run(GatewayStandIn.class, "GATEWAY", 8765, args);
    }

    @Bean
    public ZuulFilter tokenFilter() {
        RedisTokenStore tokenStore = new RedisTokenStore(redisConnectionFactory);
        return new ZuulFilter() {
            @Override
            public String filterType() {
                return "pre";
            }

            @Override
            public int filterOrder() {
                return -1;
            }

            @Override
            public boolean shouldFilter() {
                return RequestContext.getCurrentContext().getRequest().getRequestURI().startsWith("/v1.1/");
            }

            @Override
            public Object run() {
                RequestContext context = RequestContext.getCurrentContext();
                String header = context.getRequest().getHeader("Authorization");
                String token = header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : "";
                OAuth2AccessToken accessToken = token.isEmpty() ? null : tokenStore.readAccessToken(token);
                if (accessToken == null || accessToken.isExpired()) {
                    context.setSendZuulResponse(false);
                    context.setResponseStatusCode(200);
                    context.getResponse().setContentType("application/json;charset=UTF-8");
                    context.setResponseBody("{\"code\":400004,\"message\":\"invalid access token\",\"result\":\"\"}");
                }
                return null;
            }
        };
    }
}
