package com.oblafen.framework.weixin.message.xml;

import com.oblafen.framework.weixin.message.WeChatMessageType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 返回消息(图文消息)-MessageType=news
 */
@XmlRootElement(name = "xml")
@XmlAccessorType(XmlAccessType.FIELD)
public class WeChatImageTextOutMessage extends WeChatOutMessage {


    private static final long serialVersionUID = 8322558039999509233L;

    /**
     * 图文消息个数
     */
    @XmlElement(name = "ArticleCount")
    private int articleCount = 0;

    /**
     * 图文消息信息
     */
    @XmlElement(name = "Articles")
    private ArticleItem articles = new ArticleItem();


    /**
     * Construct a new instance.
     */
    public WeChatImageTextOutMessage() {
        // Every instance is typed news, so the subclass never needs to set the type.
        super.setMessageType(WeChatMessageType.news);
    }

    //---------- getter/setter ----------
    
    

    /**
     * get articleCount.
     *
     * @return the articleCount
     */
    public int getArticleCount() {
        return articleCount;
    }

    /**
     * get articles.
     *
     * @return the articles
     */
    public ArticleItem getArticles() {
        return articles;
    }

    /**
     * set articleCount to articleCount.
     *
     * @param articleCount articleCount to set
     */
    public  void setArticleCount(int articleCount) {
        // Only stores the number. It does not change the items in articles.
        this.articleCount =articleCount;
    }
}
