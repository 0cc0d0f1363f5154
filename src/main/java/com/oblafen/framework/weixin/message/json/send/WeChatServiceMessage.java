/*
 * Outbound service message that pairs a recipient, a message type and a typed content body. toJson
 * writes the content under a key equal to the type name, so the payload shape follows msgType.
 */
package com.oblafen.framework.weixin.message.json.send;

import com.oblafen.framework.weixin.message.WeChatMessageType;
import com.oblafen.framework.weixin.message.json.IWeChatJsonMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

public class WeChatServiceMessage<T> implements IWeChatJsonMessage {

    private String toUser;

    private WeChatMessageType msgType;

    private T content;

    public WeChatServiceMessage(WeChatMessageType msgType) {
        this.msgType = msgType;
    }

    @Override
    public String toJson() {
        // LinkedHashMap keeps the key order touser, msgtype, then the content key. For example, a
        // text message produces {"touser":…,"msgtype":"text","text":{…}}.
        Map<String, Object> jsonObject = new LinkedHashMap<>(3);
        jsonObject.put("touser", toUser);
        // msgType must be non-null here because getName() is called on it twice.
        jsonObject.put("msgtype", msgType.getName());
        // The content object is serialised by Gson through its own fields, so its structure
        // decides the body under this key.
        jsonObject.put(msgType.getName(), content);
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return gson.toJson(jsonObject);
    }

    public String getToUser() {
        return toUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public WeChatMessageType getMsgType() {
        return msgType;
    }

    public void setMsgType(WeChatMessageType msgType) {
        this.msgType = msgType;
    }

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }
}
