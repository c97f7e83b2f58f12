/*
 * Returns an access token in a one-entry map under the key "accessToken". With no token given it
 * requests a new one from the auth service address in Eurekaclient, passing grant type and client
 * credentials both in the query string and as a JSON object to HttpClient.postRequest. With a
 * token given it only checks that DefaultTokenServices can load an authentication for it, then
 * echoes it back.
 */
package com.iflytek.config;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.UtilConstants;
import com.iflytek.service.Eurekaclient;
import com.iflytek.utils.HttpClient;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.oauth2.provider.OAuth2Authentication;
import org.springframework.security.oauth2.provider.token.DefaultTokenServices;
import org.springframework.stereotype.Component;

@Component
public class ComponentBox {
    @Autowired
    private Eurekaclient eurekaclient;

    @Autowired
    private DefaultTokenServices defaultTokenServices;

    public Map<String,String> getToken(String access_token,String grantType,String clientId,String clientSecret)throws Exception{
        String accessToken = "";

        if(StringUtils.isBlank(access_token)){
            JSONObject jobj = new JSONObject();
            jobj.put("grant_type", grantType);
            jobj.put("client_id", clientId);
            jobj.put("client_secret", clientSecret);

            String url = eurekaclient.authService + UtilConstants.SearchService.GETOAUTHTOKEN +
                    "?grant_type=" + grantType + "&client_id=" + clientId +
                    "&client_secret=" + clientSecret;
            String content = HttpClient.postRequest(url, jobj);
            // Only this exact text counts as a failed request; a JSON body without access_token
            // leaves accessToken null instead of throwing, while a non-JSON body makes parseObject
            // throw.
            if (UtilConstants.Public.FAIL.equals(content)) {
                throw new Exception("get access token is failed.");
            }
            JSONObject jsonobject = JSONObject.parseObject(content);
            accessToken = (String) jsonobject.get("access_token");
        }else {
            OAuth2Authentication oAuth2Authentication = defaultTokenServices.loadAuthentication(access_token);
            if (oAuth2Authentication == null) {
                throw new Exception("--> Invalid access token.");
            }
            accessToken = access_token;
        }
        Map map = new HashMap<String,String>();
        map.put("accessToken",accessToken);

        return map;
    }

}
