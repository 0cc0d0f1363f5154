/*
 * Holds the reply of the OAuth2.0 code and refresh exchanges. The fields keep the JSON key
 * spelling so that Gson fills them by name, and the getters expose them in camel case.
 */
package com.oblafen.framework.weixin.message.json.receive;

/**
 * OAuth2.0网页授权的access_token
 */
public class OAuthToken extends WeChatResponseMessage {

    /**
     * 网页授权接口调用凭证
     */
    private String access_token;

    /**
     * 凭证有效时间，单位：秒
     */
    private long expires_in;

    /**
     * 用于刷新access_token
     */
    private String refresh_token;

    /**
     * 用户的openId
     */
    private String openid;

    /**
     * 用户授权的作用域
     */
    private String scope;

    public String getAccessToken() {
        return access_token;
    }

    /**
     * Passed as RefreshToken to OAUTH_REFRESH_TOKEN, which returns a new access token for the same
     * openid.
     */
    public String getRefreshToken() {
        return refresh_token;
    }

    public String getOpenid() {
        return openid;
    }
}
