/*
 * Text passive reply, written as the <xml> root, then the inherited addressing elements, then
 * Content.
 */
package com.oblafen.framework.weixin.message.xml;

import com.oblafen.framework.weixin.message.WeChatMessageType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 返回消息(文本消息)-MessageType=text
 */
@XmlRootElement(name = "xml")
@XmlAccessorType(XmlAccessType.FIELD)
public class WeChatTextOutMessage extends WeChatOutMessage {

    private static final long serialVersionUID = -2364218846113412795L;

    /**
     * 文本消息内容
     */
    @XmlElement(name = "Content")
    private String content;

    /**
     * Construct a new instance.
     */
    public WeChatTextOutMessage() {
        // Fixing the type here means every instance is written with MsgType text without the
        // caller setting it.
        super.setMessageType(WeChatMessageType.text);
    }

    /**
     * set content to content.
     *
     * @param content content to set
     */
    public void setContent(String content) {
        // A null content leaves the Content element out of the XML.
        this.content = content;
    }
}
