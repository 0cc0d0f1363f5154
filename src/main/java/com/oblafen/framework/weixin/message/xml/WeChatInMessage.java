/*
 * Binds the <xml> document WeChat posts, both ordinary messages and events, by field access,
 * mapping each field to its capitalized element. There are no setters: JAXB fills the fields, and
 * everything else only reads them. Elements absent from a given kind stay null, such as Content
 * and MsgId on an event, or Event and EventKey on a text message. CDATA wrapping makes no
 * difference to the parsed values.
 */
package com.oblafen.framework.weixin.message.xml;

import com.oblafen.framework.weixin.message.WeChatDateAdapter;
import com.oblafen.framework.weixin.message.WeChatMessageType;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * 微信推送的消息(普通消息与事件)
 */
@XmlRootElement(name = "xml")
@XmlAccessorType(XmlAccessType.FIELD)
public class WeChatInMessage {

    /**
     * 开发者微信号
     */
    @XmlElement(name = "ToUserName")
    private String toUserName;

    /**
     * 发送方帐号(openId)
     */
    @XmlElement(name = "FromUserName")
    private String fromUserName;

    /**
     * 消息创建时间
     */
    @XmlElement(name = "CreateTime")
    @XmlJavaTypeAdapter(WeChatDateAdapter.class)
    private Date createTime;

    /**
     * 消息类型
     */
    @XmlElement(name = "MsgType")
    private WeChatMessageType msgType;

    /**
     * 文本消息内容
     */
    @XmlElement(name = "Content")
    private String content;

    /**
     * 媒体消息的媒体ID
     */
    @XmlElement(name = "MediaId")
    private String mediaId;

    /**
     * 消息ID
     */
    @XmlElement(name = "MsgId")
    private Long msgId;

    /**
     * 事件类型
     */
    @XmlElement(name = "Event")
    private String event;

    /**
     * 事件KEY值
     */
    @XmlElement(name = "EventKey")
    private String eventKey;

    public String getToUserName() {
        return toUserName;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    /**
     * CreateTime arrives in Unix seconds, and WeChatDateAdapter turns 1400000000 into the Date at
     * 1400000000000 ms.
     */
    public Date getCreateTime() {
        return createTime;
    }

    /**
     * A MsgType of text or event maps to the WeChatMessageType constant with that name.
     */
    public WeChatMessageType getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }

    public String getMediaId() {
        return mediaId;
    }

    public Long getMsgId() {
        return msgId;
    }

    public String getEvent() {
        return event;
    }

    public String getEventKey() {
        return eventKey;
    }
}
