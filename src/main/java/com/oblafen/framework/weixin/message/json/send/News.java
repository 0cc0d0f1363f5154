/*
 * Builds the article list for a news message. Articles can be added whole, as a title alone, or
 * from title and URLs.
 */
package com.oblafen.framework.weixin.message.json.send;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文消息
 */
public class News {

    private List<Article> articles = new ArrayList<Article>();

    public List<Article> getArticles() {
        return articles;
    }

    /**
     * Replaces the backing list, so any later add goes into the caller's list.
     */
    public void setArticles(List<Article> articles) {
        this.articles = articles;
    }

    public void addArticles(Article article) {
        this.articles.add(article);
    }

    public void addTitle(String title) {
        Article article = new Article();
        article.setTitle(title);
        this.articles.add(article);
    }

    public void addArticles(String title, String picUrl, String url) {
        Article article = new Article();
        article.setTitle(title);
        String webRootUrl = "http://127.0.0.1";
        article.setPicUrl(picUrl.contains("://") ? picUrl : (webRootUrl + picUrl));
        article.setUrl(url.contains("://") ? url : (webRootUrl + url));
        this.articles.add(article);
    }
    
    
    
}
