/*
 * Carries the addressing shared by passive replies. Elements come out superclass first in
 * declaration order (ToUserName, FromUserName, CreateTime, MsgType) ahead of any subclass
 * elements, which is the order the reply tests expect. Subclasses supply the <xml> root.
 * CreateTime defaults to construction time and is written in Unix seconds.
 */
package com.oblafen.framework.weixin.message.xml;

import com.oblafen.framework.weixin.message.WeChatDateAdapter;
import com.oblafen.framework.weixin.message.WeChatMessageType;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * 被动回复消息的基类
 */
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class WeChatOutMessage implements Serializable {

    private static final long serialVersionUID = 4215381429618520475L;

    /**
     * 接收方帐号(openId)
     */
    @XmlElement(name = "ToUserName")
    private String toUserName;

    /**
     * 开发者微信号
     */
    @XmlElement(name = "FromUserName")
    private String fromUserName;

    /**
     * 消息创建时间
     */
    @XmlElement(name = "CreateTime")
    @XmlJavaTypeAdapter(WeChatDateAdapter.class)
    private Date createTime = new Date();

    /**
     * 消息类型
     */
    @XmlElement(name = "MsgType")
    private WeChatMessageType messageType;

    /**
     * A reply swaps the users: ToUserName gets the incoming FromUserName (oUser), and FromUserName
     * gets the account (gh_account).
     */
    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public void setMessageType(WeChatMessageType messageType) {
        this.messageType = messageType;
    }
}
