/*
 * Wraps the content so that Gson writes it as {"content":...} under a text message.
 */
package com.oblafen.framework.weixin.message.json.send;

/**
 * 文本消息
 */
public class Text {

    /**
     * 文本消息内容
     */
    private String content;

    public Text(String content) {
        this.content = content;
    }
}
