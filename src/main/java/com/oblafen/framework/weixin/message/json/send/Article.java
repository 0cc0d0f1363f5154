/*
 * Describes one article for both encodings. JAXB writes the capitalized element names (Title,
 * PicUrl and so on) inside an <item>, while Gson uses the field names, hence the lowercase picurl
 * key. Null fields are left out by both, so an article without a description has neither a
 * Description element nor a description key.
 */
package com.oblafen.framework.weixin.message.json.send;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * 图文消息中的一篇文章，既是客服消息的JSON，也是被动回复图文消息的&lt;item&gt;
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Article {

    /**
     * 标题
     */
    @XmlElement(name = "Title")
    private String title;

    /**
     * 描述
     */
    @XmlElement(name = "Description")
    private String description;

    /**
     * 图片链接
     */
    @XmlElement(name = "PicUrl")
    private String picurl;

    /**
     * 点击后跳转的链接
     */
    @XmlElement(name = "Url")
    private String url;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPicUrl(String picUrl) {
        this.picurl = picUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
