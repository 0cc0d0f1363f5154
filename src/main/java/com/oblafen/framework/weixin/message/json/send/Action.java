/*
 * Request body for creating a parametrised QR code. It carries a lifetime in seconds, the QR type,
 * and an ActionInfo that wraps the scene ID. It serialises itself with Gson, using the raw field
 * names as JSON keys.
 */
package com.oblafen.framework.weixin.message.json.send;

import com.oblafen.framework.weixin.message.WeChatActions;
import com.oblafen.framework.weixin.message.json.IWeChatJsonMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 用于生成带参数的二维码所需要的数据结构
 */
public class Action implements IWeChatJsonMessage {

    /**
     * 该二维码有效时间，以秒为单位。
     */
    private int expire_seconds;

    /**
     * 二维码类型，QR_SCENE为临时, QR_LIMIT_SCENE为永久, QR_LIMIT_STR_SCENE为永久的字符串参数值
     */
    private WeChatActions action_name;

    /**
     * 二维码详细信息
     */
    private ActionInfo action_info;

    public int getExpireSeconds() {
        return expire_seconds;
    }

    public void setExpireSeconds(int expire_seconds) {
        this.expire_seconds = expire_seconds;
    }

    public WeChatActions getActionName() {
        return action_name;
    }

    public void setActionName(WeChatActions action_name) {
        this.action_name = action_name;
    }

    public ActionInfo getActionInfo() {
        return action_info;
    }

    public void setActionInfo(ActionInfo action_info) {
        this.action_info = action_info;
    }

    @Override
    public String toJson() {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return gson.toJson(this);
    }
}
