/*
 * Shared factory that creates service messages with their type and content already set, leaving
 * only the recipient for the caller to fill in.
 */
package com.oblafen.framework.weixin.message.json.send;

import com.oblafen.framework.weixin.message.WeChatMessageType;

public class WeChatServiceMessageBuilder {
	/**
	 * Created eagerly when the class loads, and every caller receives this same stateless
	 * instance.
	 */
	private static WeChatServiceMessageBuilder builder = new WeChatServiceMessageBuilder();

	public static WeChatServiceMessageBuilder getInstance() {
		return builder;
	}

	public WeChatServiceMessage<Text> buildTextMsg(String msgText) {
		//一些复杂的构造请写在这里
		WeChatServiceMessage<Text> msg = new WeChatServiceMessage<Text>(
				WeChatMessageType.text);
		// The type passed to the constructor must match the content, because it becomes the JSON
		// key under which the content is written.
		msg.setContent(new Text(msgText));
		return msg;
	}

	public WeChatServiceMessage<Video> buildVideoMsg(String mediaId,
			String title, String description) {
		WeChatServiceMessage<Video> msg = new WeChatServiceMessage<Video>(
				WeChatMessageType.video);
		msg.setContent(new Video(mediaId, title, description));
		return msg;
	}
	
}
