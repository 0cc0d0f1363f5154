/*
 * Checks both directions of the XML exchange and the JSON bodies that the API calls send. Incoming
 * XML goes through WeChatUtil.parseMessage with a blank WeChatSettings. Replies are built from a
 * parsed message and written by serializeResponseMessage. The JSON cases compare toJson output as
 * exact strings, so key order, omitted nulls and escaping are all part of what is checked. The
 * tests share only the TEXT constant and make no network calls.
 */
package com.oblafen.framework.weixin;

import com.oblafen.framework.weixin.config.WeChatSettings;
import com.oblafen.framework.weixin.message.WeChatActions;
import com.oblafen.framework.weixin.message.WeChatMessageType;
import com.oblafen.framework.weixin.message.json.send.Action;
import com.oblafen.framework.weixin.message.json.send.ActionInfo;
import com.oblafen.framework.weixin.message.json.send.Article;
import com.oblafen.framework.weixin.message.json.send.News;
import com.oblafen.framework.weixin.message.json.send.WeChatServiceMessage;
import com.oblafen.framework.weixin.message.json.send.WeChatServiceMessageBuilder;
import com.oblafen.framework.weixin.message.xml.WeChatImageTextOutMessage;
import com.oblafen.framework.weixin.message.xml.WeChatInMessage;
import com.oblafen.framework.weixin.utils.WeChatUtil;

import java.io.StringReader;
import java.util.Date;

import javax.xml.stream.XMLInputFactory;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The XML messages WeChat posts and the replies to them, and the JSON bodies of the API calls.
 */
class MessageTest {

    /**
     * A text message with CDATA-wrapped values, CreateTime in seconds and a MsgId that needs a
     * long. Both reply tests reuse it as the message being answered.
     */
    static final String TEXT = "<xml><ToUserName><![CDATA[gh_account]]></ToUserName>"
            + "<FromUserName><![CDATA[oUser]]></FromUserName><CreateTime>1400000000</CreateTime>"
            + "<MsgType><![CDATA[text]]></MsgType><Content><![CDATA[你好]]></Content><MsgId>6054768590064713728</MsgId></xml>";

    /**
     * Wraps the string in a StAX reader and passes a fresh WeChatSettings with nothing set,
     * together with fixed timestamp and nonce strings.
     */
    static WeChatInMessage parse(String xml) throws Exception {
        return WeChatUtil.parseMessage(XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(xml)),
                new WeChatSettings(), "1400000000", "nonce");
    }

    @Test
    void parsesTextAndEventMessages() throws Exception {
        WeChatInMessage text = parse(TEXT);
        assertEquals("gh_account", text.getToUserName());
        assertEquals("oUser", text.getFromUserName());
        // 1400000000 seconds become 1400000000000 ms.
        assertEquals(new Date(1400000000000L), text.getCreateTime());
        assertEquals(WeChatMessageType.text, text.getMsgType());
        assertEquals("你好", text.getContent());
        assertEquals(6054768590064713728L, text.getMsgId());

        // This message carries no CDATA, and as an event it has Event and EventKey in place of
        // Content.
        WeChatInMessage event = parse("<xml><ToUserName>gh_account</ToUserName><FromUserName>oUser</FromUserName>"
                + "<CreateTime>1400000000</CreateTime><MsgType>event</MsgType><Event>CLICK</Event><EventKey>V1001</EventKey></xml>");
        assertEquals(WeChatMessageType.event, event.getMsgType());
        assertEquals("CLICK", event.getEvent());
        assertEquals("V1001", event.getEventKey());
    }

    @Test
    void textReplySwapsTheUsers() throws Exception {
        // The reply answers the parsed message, so its sender oUser becomes the recipient.
        String xml = WeChatUtil.serializeResponseMessage(WeChatUtil.createTextResponseMessage(parse(TEXT), "hi"));
        // CreateTime holds the current time, so the check is split into two pieces around it.
        assertTrue(xml.contains("<xml><ToUserName>oUser</ToUserName><FromUserName>gh_account</FromUserName><CreateTime>"), xml);
        assertTrue(xml.contains("</CreateTime><MsgType>text</MsgType><Content>hi</Content></xml>"), xml);
    }

    @Test
    void newsReplyListsItsArticlesAsItems() throws Exception {
        // setResponseMessageInfo copies the swapped addressing into the news reply and returns it
        // with the type it was given.
        WeChatImageTextOutMessage news = WeChatUtil.setResponseMessageInfo(parse(TEXT), new WeChatImageTextOutMessage());
        for (String title : new String[] {"A", "B"}) {
            Article article = new Article();
            article.setTitle(title);
            article.setPicUrl("http://pic/" + title);
            article.setUrl("http://url/" + title);
            news.getArticles().addArticle(article);
        }
        // Adding articles leaves ArticleCount alone, so it is set here to the two articles added.
        news.setArticleCount(2);
        String xml = WeChatUtil.serializeResponseMessage(news);
        assertTrue(xml.contains("<xml><ToUserName>oUser</ToUserName><FromUserName>gh_account</FromUserName>"), xml);
        // Description is never set, so no <Description> element appears, and the items keep the
        // order they were added in.
        assertTrue(xml.contains("<MsgType>news</MsgType><ArticleCount>2</ArticleCount><Articles>"
                + "<item><Title>A</Title><PicUrl>http://pic/A</PicUrl><Url>http://url/A</Url></item>"
                + "<item><Title>B</Title><PicUrl>http://pic/B</PicUrl><Url>http://url/B</Url></item></Articles></xml>"), xml);
    }

    @Test
    void serviceMessageBodiesStandUnderTheirType() {
        WeChatServiceMessage<?> text = WeChatServiceMessageBuilder.getInstance().buildTextMsg("<b>hi</b>");
        text.setToUser("oUser");
        assertEquals("{\"touser\":\"oUser\",\"msgtype\":\"text\",\"text\":{\"content\":\"<b>hi</b>\"}}", text.toJson());

        // No recipient is set, so touser is absent rather than written as null.
        WeChatServiceMessage<?> video = WeChatServiceMessageBuilder.getInstance().buildVideoMsg("m1", "title", "about");
        assertEquals("{\"msgtype\":\"video\",\"video\":{\"media_id\":\"m1\",\"title\":\"title\",\"description\":\"about\"}}",
                video.toJson());

        WeChatServiceMessage<News> news = new WeChatServiceMessage<News>(WeChatMessageType.news);
        news.setContent(new News());
        news.getContent().addArticles("A", "/a.png", "https://site/a");
        assertEquals("{\"msgtype\":\"news\",\"news\":{\"articles\":[{\"title\":\"A\",\"picurl\":\"http://127.0.0.1/a.png\","
                + "\"url\":\"https://site/a\"}]}}", news.toJson());
    }

    @Test
    void qrSceneActionJson() {
        Action action = new Action();
        action.setExpireSeconds(604800);
        action.setActionName(WeChatActions.QR_SCENE);
        action.setActionInfo(new ActionInfo(123L));
        // The enum is written by its name, and ActionInfo(123L) nests as scene.scene_id.
        assertEquals("{\"expire_seconds\":604800,\"action_name\":\"QR_SCENE\",\"action_info\":{\"scene\":{\"scene_id\":123}}}",
                action.toJson());
    }
}
