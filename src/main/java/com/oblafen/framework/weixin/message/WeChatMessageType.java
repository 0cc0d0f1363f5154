/*
 * Message types a WeChat request can carry; each holds a lowercase name identical to its constant
 * identifier.
 */
package com.oblafen.framework.weixin.message;

/**
 * 微信请求消息类型
 *
 */
public enum WeChatMessageType {

  text("text"),
  link("link"),
  image("image"),
  voice("voice"),
  video("video"),
  music("music"),
  thumb("thumb"),
  news("news"),
  location("location"),
  event("event");

  private String name;

  WeChatMessageType(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  /**
   * Changes the name on the single shared constant, so every later caller sees the new value.
   */
  public void setName(String name) {
    this.name = name;
  }
}
