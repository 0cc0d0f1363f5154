/*
 * Lists the QR-code kinds; Action writes the chosen constant by name, e.g.
 * "action_name":"QR_SCENE".
 */
package com.oblafen.framework.weixin.message;

/**
 * 二维码类型
 *
 */
public enum WeChatActions {

  /**
   * QR_SCENE为临时, QR_LIMIT_SCENE为永久, QR_LIMIT_STR_SCENE为永久的字符串参数值
   */
  QR_SCENE,
  QR_LIMIT_SCENE,
  QR_LIMIT_STR_SCENE
}
