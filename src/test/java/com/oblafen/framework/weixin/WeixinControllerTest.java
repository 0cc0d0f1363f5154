/*
 * Drives the web layer through MockMvc in a full Spring context whose weixin.apiroot is pointed at
 * the in-process WeChatApiStub server. It checks three things: the signed GET echo, the reply to a
 * signed POST, and the OAuth page that turns a code into the follower's openId.
 */
package com.oblafen.framework.weixin;

import com.oblafen.framework.weixin.config.WeChatSettings;
import com.oblafen.framework.weixin.stub.WeChatApiStub;
import com.oblafen.framework.weixin.utils.WeChatUtil;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * The running application: URL verification, a posted message and the OAuth page.
 */
@SpringBootTest
@AutoConfigureMockMvc
class WeixinControllerTest {

    /** sha1 of the sorted 1400000000, nonce and config.properties' weixin.token, joined. */
    static final String SIGNATURE = "177fb3fb15cd370a7f44e47590410590f85a051a";

    /**
     * Spring resolves this supplier while building the context, before any test runs. Supplier
     * cannot throw a checked exception, so the IOException from starting the server is rethrown
     * unchecked.
     */
    @DynamicPropertySource
    static void apiRoot(DynamicPropertyRegistry registry) {
        registry.add("weixin.apiroot", () -> {
            try {
                // shared() keeps one server for the whole run, so this context and any other test
                // class see the same followers, tokens and codes.
                return WeChatApiStub.shared().root();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    @Autowired
    MockMvc mvc;

    @Autowired
    WeChatSettings settings;

    @Test
    void urlVerificationEchoesOnlyForAGoodSignature() throws Exception {
        // The signature matches this timestamp and nonce, so the controller answers 200 with
        // echostr as the whole body.
        mvc.perform(get("/weixin").param("signature", SIGNATURE).param("timestamp", "1400000000")
                .param("nonce", "nonce").param("echostr", "echo123"))
                .andExpect(status().isOk()).andExpect(content().string("echo123"));
        // Only the timestamp changes, by one, which changes the expected digest, so the same
        // signature must be refused with 403.
        mvc.perform(get("/weixin").param("signature", SIGNATURE).param("timestamp", "1400000001")
                .param("nonce", "nonce").param("echostr", "echo123")).andExpect(status().isForbidden());
        // With no signature parameter at all the request is refused the same way.
        mvc.perform(get("/weixin").param("timestamp", "1400000000").param("nonce", "nonce").param("echostr", "echo123"))
                .andExpect(status().isForbidden());
    }

    @Test
    void postedTextIsEchoedWithTheUsersSwapped() throws Exception {
        // The reply must swap the users of the incoming message, so ToUserName becomes oUser and
        // FromUserName becomes gh_account, with the text echoed back.
        mvc.perform(post("/weixin").param("signature", SIGNATURE).param("timestamp", "1400000000").param("nonce", "nonce")
                .contentType(MediaType.TEXT_XML).content(MessageTest.TEXT.getBytes("UTF-8")))
                .andExpect(status().isOk())
                .andExpect(content().string(containsString("<xml><ToUserName>oUser</ToUserName><FromUserName>gh_account</FromUserName>")))
                .andExpect(content().string(containsString("<MsgType>text</MsgType><Content>你好</Content></xml>")));
        // SIGNATURE starts with '1', so replacing its first character with '0' always yields a
        // different, wrong digest.
        mvc.perform(post("/weixin").param("signature", "0" + SIGNATURE.substring(1)).param("timestamp", "1400000000")
                .param("nonce", "nonce").contentType(MediaType.TEXT_XML).content(MessageTest.TEXT))
                .andExpect(status().isForbidden());
    }

    @Test
    void oauthPageShowsTheFollowersOpenId() throws Exception {
        // The server maps every code it issues to its first follower, oFollowerAlice, which is why
        // that openId is expected below.
        String code = WeChatApiTest.codeFrom(WeChatUtil.generateOAuthLink("state", "/weixin/oauth", settings));
        // The server removes a code when it is exchanged, so each code works only once.
        mvc.perform(get("/weixin/oauth").param("code", code))
                .andExpect(status().isOk()).andExpect(content().string(containsString("openId: oFollowerAlice<")));
        // An unknown code still gives a 200 page, but no follower's openId appears on it.
        mvc.perform(get("/weixin/oauth").param("code", "unknown"))
                .andExpect(status().isOk()).andExpect(content().string(not(containsString("oFollower"))));
    }
}
