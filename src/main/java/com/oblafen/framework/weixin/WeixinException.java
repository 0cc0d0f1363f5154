package com.oblafen.framework.weixin;

/**
 * 微信服务异常
 * 
 */
public class WeixinException extends Exception {

  /** 错误码 */
  private int errorCode;


  /**
   * @param code  错误码
   * @param message 错误信息
   */
  public WeixinException(int code, String message) {
    super(message);
    this.errorCode = code;
  }

  /**
   * @param ex 原始异常
   */
  public WeixinException(Exception ex) {
    // This constructor leaves errorCode at 0, so getErrorCode cannot tell wrapped failures apart.
    super(ex);
  }

  /**
   * 获取错误码
   * @return 错误码
   */
  public int getErrorCode() {
    return errorCode;
  }
}
