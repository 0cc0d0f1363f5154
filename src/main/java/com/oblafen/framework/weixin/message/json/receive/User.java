/*
 * Holds the user-info reply. Gson fills the fields by name, so openid and nickname must match the
 * JSON keys exactly, and the class only exposes getters.
 */
package com.oblafen.framework.weixin.message.json.receive;

/**
 * 微信用户信息
 */
public class User extends WeChatResponseMessage {

    /**
     * 用户的openId
     */
    private String openid;

    /**
     * 昵称
     */
    private String nickname;

    /**
     * 性别，1为男性，2为女性，0为未知
     */
    private int sex;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }
}
