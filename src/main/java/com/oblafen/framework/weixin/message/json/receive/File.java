/*
 * Data holder for an uploaded or received media file: its message type, the media ID used to
 * download or send it, the upload time, and a local URL. Field names use the underscore spelling
 * (media_id, created_at) while the accessors use camel case.
 */
package com.oblafen.framework.weixin.message.json.receive;

import com.oblafen.framework.weixin.message.WeChatMessageType;

public class File extends WeChatResponseMessage {

    /**
     * 文件类型
     */
    private WeChatMessageType type;
    /**
     * 媒体ID,可以用于下载或者发送
     */
    private String media_id;
    /**
     * 文件上传时间
     */
    private long created_at;

    /**
     * 下载到本地的URL
     */
    private String localUrl;

    public WeChatMessageType getType() {
        return type;
    }

    public void setType(WeChatMessageType type) {
        this.type = type;
    }

    public String getMediaId() {
        return media_id;
    }

    public void setMediaId(String mediaId) {
        this.media_id = mediaId;
    }

    /**
     * Returns 0 until a value has been set, because the field is a primitive long.
     */
    public long getCreatedAt() {
        return created_at;
    }

    public void setCreatedAt(long createdAt) {
        this.created_at = createdAt;
    }
    
    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }
}
