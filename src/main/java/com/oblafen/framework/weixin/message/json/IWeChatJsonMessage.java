/*
 * Contract for message objects that render themselves as a JSON string.
 */
package com.oblafen.framework.weixin.message.json;

public interface IWeChatJsonMessage {

    public String toJson();
}
