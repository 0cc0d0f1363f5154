/*
 * Serves WeChat's callbacks under /weixin on top of BaseWeixinController. GET passes the
 * verification parameters to verifyUrl, and POST hands the request to weixinService. The
 * overridden getSettings and processWeChatMessage are this class's hooks into the base class: the
 * first gives it the injected settings, and the second turns a parsed message into reply XML or
 * null. GET /weixin/oauth turns an OAuth2.0 code into an openId and shows the not-bound page for
 * it.
 */
package com.oblafen.framework.weixin.controller;

import com.oblafen.framework.weixin.config.WeChatSettings;
import com.oblafen.framework.weixin.message.WeChatMessageType;
import com.oblafen.framework.weixin.message.xml.WeChatInMessage;
import com.oblafen.framework.weixin.utils.WeChatUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.ModelAndView;

/**
 * 微信公众号的服务入口
 *
 */
@Controller
@RequestMapping("/weixin")
public class WeixinController extends BaseWeixinController {

    /**
     * 微信配置
     */
    @Autowired
    private WeChatSettings settings;

    @Override
    protected WeChatSettings getSettings() {
        return settings;
    }

    /**
     * 微信验证URL
     */
    @GetMapping
    public void verify(@RequestParam(required = false) String signature, @RequestParam(required = false) String timestamp,
                       @RequestParam(required = false) String nonce, @RequestParam(required = false) String echostr,
                       HttpServletResponse response) throws Exception {
        // Every parameter is optional, so a request missing one still reaches verifyUrl instead of
        // being refused by Spring with a 400, and the checking is left to verifyUrl.
        verifyUrl(signature, timestamp, nonce, echostr, response);
    }

    /**
     * 微信推送消息
     */
    @PostMapping
    public void service(@RequestParam(required = false) String signature, @RequestParam(required = false) String timestamp,
                        @RequestParam(required = false) String nonce, HttpServletRequest request,
                        HttpServletResponse response) throws Exception {
        // This is set before weixinService runs because a servlet response ignores a charset given
        // after its writer has been obtained, and the reply XML is UTF-8.
        response.setContentType("text/xml;charset=UTF-8");
        weixinService(signature, timestamp, nonce, request, response);
    }

    /**
     * 文本消息原样回复，其他消息不回复
     */
    @Override
    protected String processWeChatMessage(String signature, String timestamp, String nonce,
                                          WeChatInMessage requestMessage, HttpServletRequest request, HttpServletResponse response) {
        // A null message and every type other than text, events included, get null instead of a
        // reply.
        if (requestMessage == null || requestMessage.getMsgType() != WeChatMessageType.text) {
            return null;
        }
        // Echoes the received Content back. createTextResponseMessage addresses the reply from the
        // account to the sender, as MessageTest checks, and the caller receives the serialized
        // XML.
        return WeChatUtil.serializeResponseMessage(
                WeChatUtil.createTextResponseMessage(requestMessage, requestMessage.getContent()));
    }

    /**
     * OAuth2.0回调：以code取得openId，显示未绑定页面
     */
    @GetMapping("/oauth")
    public ModelAndView oauth(@RequestParam(required = false) String code) {
        // A missing code reaches getOpenIdByCode as null, and the page is built for whatever
        // openId that call yields.
        return notBindPage(getOpenIdByCode(code));
    }
}
