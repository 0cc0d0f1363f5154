/*
 * Serializable holder for a WeChat user's nickname, openId, gender and user ID. The getters are
 * public but the setters are protected, so only subclasses or classes in this package can fill it
 * in.
 */
package com.oblafen.framework.weixin;

import java.io.Serializable;

public class WeixinUser implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after compatible field changes; changing it
     * makes earlier serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = -6121726212444118338L;

    /**
     * 昵称
     */
    protected String name;

    /**
     * 微信openId
     */
    protected String openId;

    /**
     * 性别
     */
    protected String gender;

    /**
     * 用户ID
     */
    protected String userId;

    public String getName() {
        return name;
    }

    protected void setName(String name) {
        this.name = name;
    }

    public String getOpenId() {
        return openId;
    }

    protected void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getGender() {
        return gender;
    }

    protected void setGender(String gender) {
        this.gender = gender;
    }

    public String getUserId() {
        return userId;
    }

    protected void setUserId(String userId) {
        this.userId = userId;
    }
}
