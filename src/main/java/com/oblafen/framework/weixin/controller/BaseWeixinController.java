package com.oblafen.framework.weixin.controller;

import com.oblafen.framework.weixin.config.WeChatSettings;
import com.oblafen.framework.weixin.message.json.receive.OAuthToken;
import com.oblafen.framework.weixin.message.xml.WeChatInMessage;
import com.oblafen.framework.weixin.utils.WeChatUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.web.servlet.ModelAndView;

/**
 * Weixin Controller基类
 *
 */
public abstract class BaseWeixinController {

    /**
     * getClass gives the runtime class, so log entries carry the name of the concrete subclass.
     */
    protected Logger logger = Logger.getLogger(this.getClass());

    /**
     * 获取微信配置
     * @return WeChatSettings
     */
    protected abstract WeChatSettings getSettings();


    /**
     * 验证URL的正确性
     * @param signature  签名
     * @param timestamp  时间戳
     * @param nonce      随机字符串
     * @param echostr    确认字符串
     * @param response   HttpServletResponse
     * @throws java.io.IOException
     */
    protected void verifyUrl(String signature, String timestamp, String nonce, String echostr,
                             HttpServletResponse response) throws IOException {
        // echostr is echoed back only after the signature matches. Otherwise the caller gets 403.
        if (checkSignature(signature, timestamp, nonce)) {
            response.getWriter().print(echostr);
            response.getWriter().flush();
        } else {
            response.sendError(HttpServletResponse.SC_FORBIDDEN);
        }
    }

    /**
     * 处理微信服务请求
     * @param signature  签名
     * @param timestamp  时间戳
     * @param nonce      随机字符串
     * @param request    HttpServletRequest
     * @param response   HttpServletResponse
     * @throws Exception
     */
    protected void weixinService(String signature, String timestamp, String nonce,
                                 HttpServletRequest request, HttpServletResponse response) throws Exception{
        //验证签名
        if (checkSignature(signature, timestamp, nonce)) {

            //取得微信请求信息
            InputStream inputStream = request.getInputStream();
            XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
            //禁止DTD及外部实体
            xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            // The DTD and entity properties must be set before this call, because the reader is
            // built with the factory's settings as they stand at that moment.
            XMLStreamReader reader = xmlInputFactory.createXMLStreamReader(inputStream);
            WeChatInMessage requestMessage = WeChatUtil.parseMessage(reader, getSettings(), timestamp, nonce);

            //分析微信请求
            String result = processWeChatMessage(signature, timestamp, nonce, requestMessage, request, response);
            // PrintWriter.print writes a null string as the text null, so a null result is turned
            // into an empty body.
            if (StringUtils.isEmpty(result)) {
                result = "";
            }
            logger.info(result);

            response.getWriter().print(result);
            response.getWriter().flush();
        } else {
            response.sendError(HttpServletResponse.SC_FORBIDDEN);
        }
    }


    /**
     * 处理微信请求
     * @param signature 签名
     * @param timestamp 时间戳
     * @param nonce 随机字符串
     * @param requestMessage 微信服务请求消息
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     * @return 返回微信服务的处理结果
     * @throws Exception
     */
    protected abstract String processWeChatMessage(String signature, String timestamp, String nonce,
                                   WeChatInMessage requestMessage, HttpServletRequest request, HttpServletResponse response) throws Exception;


    /**
     * 获取openId
     * @param code 微信请求回传的Code
     * @return 返回OPenID
     */
    protected String getOpenIdByCode(String code) {
        // A failed call and a null token both yield null. Only the failure is logged.
        try {
            OAuthToken oAuthToken = WeChatUtil.getOAuthToken(code, getSettings());
            if (oAuthToken == null) {
                return null;
            }

            return oAuthToken.getOpenid();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * 验证签名
     * @param signature 签名
     * @param timestamp 时间戳
     * @param nonce 随机字符串
     * @return 签名校验成功返回true, 否则返回false
     */
    protected boolean checkSignature(String signature, String timestamp, String nonce) {
        // A null or empty signature fails here, before the token is read.
        if (StringUtils.isEmpty(signature)) {
            return false;
        }

        // timestamp, nonce and the configured token must be non-null, because Arrays.sort throws
        // on null elements.
        String[] arr = new String[]{timestamp, nonce, getSettings().getToken()};
        // Sorting uses String.compareTo, so the argument order does not matter. For example,
        // timestamp 123, nonce abc and token tok join as 123abctok.
        Arrays.sort(arr);

        StringBuilder content = new StringBuilder();
        for (String str : arr) {
            content.append(str);
        }

        // sha1Hex yields lowercase hex and equals is case-sensitive, so an uppercase signature
        // never matches.
        return signature.equals(DigestUtils.sha1Hex(content.toString()));
    }


    /**
     * 用户未绑定页面
     * @param openId 微信openId
     * @return 用户信息绑定页面
     */
    protected ModelAndView notBindPage(String openId) {
        ModelAndView mav = new ModelAndView("weixin/notBind");
        mav.addObject("openId", openId);
        return mav;
    }

}
