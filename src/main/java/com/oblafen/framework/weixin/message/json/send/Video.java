/*
 * Carries a video message body. Gson writes media_id, title and description in field order, and
 * the service-message test expects exactly that order.
 */
package com.oblafen.framework.weixin.message.json.send;

/**
 * 视频消息
 */
public class Video {

    /**
     * 视频的媒体ID
     */
    private String media_id;

    /**
     * 视频消息的标题
     */
    private String title;

    /**
     * 视频消息的描述
     */
    private String description;

    public Video(String mediaId, String title, String description) {
        this.media_id = mediaId;
        this.title = title;
        this.description = description;
    }
}
