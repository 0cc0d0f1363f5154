package com.oblafen.framework.weixin.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 微信配置信息
 *
 */
@Component
public class WeChatSettings {

    /**
     * 应用ID
     */
    @Value("#{config['weixin.appid']}")
    private String appId;

    /**
     * 令牌
     */
    @Value("#{config['weixin.token']}")
    private String token;

    /**
     * 应用秘钥
     */
    @Value("#{config['weixin.appsercurity']}")
    private String appSercurity;

    /**
     * 原始ID
     */
    @Value("#{config['weixin.orgid']}")
    private String orgId;

    /**
     * 消息加密秘钥
     */
    @Value("#{config['weixin.encodingkey']}")
    private String encodingKey;

    /**
     * 消息加密模式
     */
    @Value("#{config['weixin.encryptmode']}")
    private String encryptMode;

    /**
     * 设置应用ID
     * @param appId 应用ID
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * 设置令牌
     * @param token 令牌
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * 设置应用秘钥
     * @param appSercurity 应用秘钥
     */
    public void setAppSercurity(String appSercurity) {
        this.appSercurity = appSercurity;
    }

    /**
     * 设置原始ID
     * @param orgId 原始ID
     */
    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    /**
     * 设置加密秘钥
     * @param encodingKey 加密秘钥
     */
    public void setEncodingKey(String encodingKey) {
        this.encodingKey = encodingKey;
    }

    /**
     * 设置加密模式
     * @param encryptMode 加密模式
     */
    public void setEncryptMode(String encryptMode) {
        this.encryptMode = encryptMode;
    }

    /**
     * 获取应用ID
     * @return 应用ID
     */
    public String getAppId() {
        return appId;
    }

    /**
     * 获取令牌
     * @return 令牌
     */
    public String getToken() {
        // This token is the shared secret that BaseWeixinController.checkSignature hashes together
        // with the timestamp and nonce.
        return token;
    }

    /**
     * 获取应用秘钥
     * @return 应用秘钥
     */
    public String getAppSecurity() {
        // Backed by weixin.appsercurity, so the property key must keep that spelling.
        return appSercurity;
    }

    /**
     * 获取原始ID
     * @return 原始ID
     */
    public String getServiceId() {
        // The original ID is read from weixin.orgid but is exposed under the name getServiceId.
        return orgId;
    }

    /**
     * 获取加密秘钥
     * @return 加密秘钥
     */
    public String getEncodingKey() {
        return encodingKey;
    }

    /**
     * 获取加密模式
     * @return 加密模式
     */
    public String getEncryptMode() {
        return encryptMode;
    }

    /**
     * 是否为明文模式
     * @return 明文模式返回true, 否则返回false
     */
    public boolean isPlainTextMode() {
        // Matching ignores case, so PlainText also counts. A null or unknown mode makes all three
        // checks false.
        return "plaintext".equalsIgnoreCase(this.encryptMode);
    }

    /**
     * 是否为安全模式
     * @return 安全模式返回true, 否则返回false
     */
    public boolean isSafeMode() {
        return "safe".equalsIgnoreCase(this.encryptMode);
    }

    /**
     * 是否为兼容模式
     * @return 兼容模式返回true, 否则返回false
     */
    public boolean isCompatibilityMode() {
        // At most one of the three mode checks can be true, since each compares the same field.
        return "compatibility".equalsIgnoreCase(this.encryptMode);
    }
}
