/*
 * Makes the application an OAuth2 resource server whose tokens are looked up in Redis.
 * tokenServices wires a RedisTokenStore and the authentication manager into the primary
 * DefaultTokenServices bean, which ComponentBox also uses to check caller-supplied tokens.
 * configure then demands an authenticated token for every path except images and the two main
 * pages.
 */
package com.iflytek.config;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.oauth2.config.annotation.web.configuration.EnableResourceServer;
import org.springframework.security.oauth2.config.annotation.web.configuration.ResourceServerConfigurerAdapter;
import org.springframework.security.oauth2.provider.token.DefaultTokenServices;
import org.springframework.security.oauth2.provider.token.TokenStore;
import org.springframework.security.oauth2.provider.token.store.redis.RedisTokenStore;

/**
 * @description: 权限配置
 */
@Configuration
@EnableResourceServer
public class InitResourceServerConfiguration extends ResourceServerConfigurerAdapter {

    public static HttpSecurity security;

    @Autowired
    private RedisConnectionFactory redisConnectionFactory;
    @Autowired
    private AuthenticationManager authenticationManager;

    @Bean
    @Primary
    public DefaultTokenServices tokenServices() {
        DefaultTokenServices tokenServices = new DefaultTokenServices();
        tokenServices.setAuthenticationManager(authenticationManager);
        tokenServices.setTokenStore(tokenStore());
        // With refresh tokens off, this service cannot renew the tokens it loads.
        tokenServices.setSupportRefreshToken(false);
        return tokenServices;
    }

    @Bean
    public TokenStore tokenStore() {
        // tokenServices calls this method directly; in a @Configuration class Spring routes that
        // call to the single tokenStore bean instead of building a second store.
        return new RedisTokenStore(redisConnectionFactory );
    }

    @Override
    public void configure(HttpSecurity http) throws Exception {
        // CSRF is off, and any authentication failure is answered with a bare 401 through
        // sendError rather than a redirect or challenge page.
        http.csrf().disable()
                .exceptionHandling().authenticationEntryPoint(
                (request, response, authException) ->
                        response.sendError(HttpServletResponse.SC_UNAUTHORIZED))
                .and()
                // 主页面没有token时自行获取，其余请求需带有效token
                .authorizeRequests().antMatchers("/images/**", "/view/main", "/diagnose-view/main").permitAll()
                .anyRequest().authenticated();
    }
}
