/*
 * Boots the Spring application, exposes config.properties as the Properties bean named config, and
 * can point the WeChat API elsewhere. When weixin.apiroot is set, the scheme and host of every
 * WeChatServiceRequestType URL are replaced. Those URLs live on enum constants, so the change
 * applies to the whole JVM.
 */
package com.oblafen.framework.weixin;

import com.oblafen.framework.weixin.message.WeChatServiceRequestType;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.beans.factory.config.PropertiesFactoryBean;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.core.io.ClassPathResource;

/**
 * 微信后台的启动类
 *
 */
@SpringBootApplication
public class WeixinApplication {

    public static void main(String[] args) {
        SpringApplication.run(WeixinApplication.class, args);
    }

    /**
     * 微信配置，WeChatSettings以#{config['weixin.…']}读取
     * @return config.properties
     */
    @Bean
    public PropertiesFactoryBean config() {
        PropertiesFactoryBean config = new PropertiesFactoryBean();
        config.setLocation(new ClassPathResource("config.properties"));
        return config;
    }

    /**
     * 将所有微信接口URL的协议和主机指向apiRoot(weixin.apiroot)，未设置时URL不变
     * @param apiRoot 如 http://127.0.0.1:8081
     */
    @Value("${weixin.apiroot:}")
    public void setApiRoot(String apiRoot) {
        // The empty default from ${weixin.apiroot:} stands for an unset property, and in that case
        // each URL keeps its own host.
        if (apiRoot.isEmpty()) {
            return;
        }
        for (WeChatServiceRequestType type : WeChatServiceRequestType.values()) {
            type.setUrl(type.getUrl().replaceFirst("^https?://[^/]+", apiRoot));
        }
    }
}
