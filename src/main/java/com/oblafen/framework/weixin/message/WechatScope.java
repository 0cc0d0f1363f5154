/*
 * Pairs each OAuth2.0 scope with the value sent to WeChat; BASE yields snsapi_base, which appears
 * as scope=snsapi_base in generated links.
 */
package com.oblafen.framework.weixin.message;

/**
 * OAuth2.0授权作用域
 *
 */
public enum WechatScope {

  /**
   * 静默授权，只取得openId
   */
  BASE("snsapi_base");

  private String name;

  WechatScope(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
