/*
 * Query parameter names for WeChat API requests. Most match a {name} placeholder in the
 * WeChatServiceRequestType URL templates, as AccessToken does with {access_token}; Path appears in
 * none of them.
 */
package com.oblafen.framework.weixin.message;

public enum WeChatServiceRequestParams {


  AppID("appid"),
  Secret("secret"),
  AccessToken("access_token"),
  OpenID("openid"),
  NextOpenID("next_openid"),
  Type("type"),
  MediaID("media_id"),
  Path("path"),
  Scope("scope"),
  State("state"),
  RedirectUrl("redirect_uri"),
  Code("code"),
  Ticket("ticket"),
  RefreshToken("refresh_token");

  private String name;


  WeChatServiceRequestParams(String name) {
    this.name = name;
  }


  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
