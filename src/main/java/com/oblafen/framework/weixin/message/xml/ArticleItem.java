/*
 * Collects the articles of a news reply; JAXB writes each list entry as an <item> with the
 * Article's elements, in insertion order. The list starts empty, and adding an article does not
 * touch ArticleCount, which the caller must set to match.
 */
package com.oblafen.framework.weixin.message.xml;

import com.oblafen.framework.weixin.message.json.send.Article;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * 图文消息的&lt;Articles&gt;，每篇文章为一个&lt;item&gt;
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ArticleItem {

    /**
     * 图文消息列表
     */
    @XmlElement(name = "item")
    private List<Article> items = new ArrayList<Article>();

    /**
     * 添加一篇文章
     *
     * @param article 文章
     */
    public void addArticle(Article article) {
        this.items.add(article);
    }
}
