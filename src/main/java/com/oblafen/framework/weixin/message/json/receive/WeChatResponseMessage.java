/*
 * Base of the JSON reply types. errcode stays 0 when a reply carries no errcode key.
 */
package com.oblafen.framework.weixin.message.json.receive;

import com.oblafen.framework.weixin.message.json.IWeChatJsonMessage;
import com.google.gson.Gson;

/**
 * 微信接口的返回消息，出错时带有errcode和errmsg
 */
public class WeChatResponseMessage implements IWeChatJsonMessage {

    /**
     * 错误码，0为成功
     */
    private int errcode;

    /**
     * 错误信息
     */
    private String errmsg;

    public int getErrcode() {
        return errcode;
    }

    @Override
    public String toJson() {
        // Gson writes every non-null field under its field name, superclass fields included. The
        // int errcode is therefore always present in the output.
        return new Gson().toJson(this);
    }
}
