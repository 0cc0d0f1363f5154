/*
 * Shared string constants: web root protocol, domain, security salt and default character set.
 */
package com.oblafen.framework.weixin;

public interface IWechatConstants {

    String APPS_WEBROOT_PROTOCAL = "http";
    String APPS_DOMAIN = "127.0.0.1";
    String APPS_SECURITY_SALT = "YOUR_SECURITY_SALT";
    String APPS_DEFAULT_CHARSET= "UTF-8";
}
