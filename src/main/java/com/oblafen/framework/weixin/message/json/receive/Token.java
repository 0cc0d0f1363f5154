/*
 * Holds the account access token; the moment it was obtained must be recorded with setTimeMillis
 * before isExpired can age it.
 */
package com.oblafen.framework.weixin.message.json.receive;

/**
 * 微信号的access_token
 */
public class Token extends WeChatResponseMessage {

    /**
     * 获取到的凭证
     */
    private String access_token;

    /**
     * 凭证有效时间，单位：秒
     */
    private long expires_in;

    /**
     * 取得凭证的时间，单位：毫秒
     */
    private long timeMillis;

    public String getAccessToken() {
        return access_token;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    /**
     * 自取得时间起已过expires_in秒，则凭证过期
     */
    public boolean isExpired() {
        // For a token obtained at t ms with expires_in 7200, it counts as expired from t+7,200,000
        // ms on, the boundary included. If timeMillis was never set it stays 0, and the elapsed
        // time is then measured from the epoch.
        return System.currentTimeMillis() - timeMillis >= expires_in * 1000;
    }
}
