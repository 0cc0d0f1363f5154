/*
 * Covers helpers that run without any server: WeChatUtil.generateToken,
 * StreamUtils.readWeixinPostXml, WeChatDateAdapter, the ResMessageType lookups and the
 * encrypt-mode checks of WeChatSettings.
 */
package com.oblafen.framework.weixin;

import com.oblafen.framework.weixin.config.WeChatSettings;
import com.oblafen.framework.weixin.message.ResMessageType;
import com.oblafen.framework.weixin.message.WeChatDateAdapter;
import com.oblafen.framework.weixin.utils.StreamUtils;
import com.oblafen.framework.weixin.utils.WeChatUtil;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The token generator, the stream reader, the date adapter, the city types and the settings' modes.
 */
class UtilsTest {

    @Test
    void generatedTokenIsTheIdWithItsSaltedMd5InBase64() throws Exception {
        // The expected token is rebuilt independently. The MD5 hex is taken of the id directly
        // followed by the salt text, then "42," plus that digest is UTF-8 encoded and Base64
        // encoded.
        String salted = DigestUtils.md5Hex("42TOKEN_SALT_PLACEHOLDER");
        assertEquals(Base64.getEncoder().encodeToString(("42," + salted).getBytes(StandardCharsets.UTF_8)),
                WeChatUtil.generateToken(42L));
    }

    @Test
    void postedXmlIsCutFromXmlToItsEnd() throws Exception {
        // posted.length counts bytes, and 你好 alone takes 6 of them in UTF-8.
        byte[] posted = "head<xml><Content>你好</Content></xml>tail".getBytes(StandardCharsets.UTF_8);
        // Bytes before <xml> and after </xml> are dropped.
        assertEquals("<xml><Content>你好</Content></xml>",
                StreamUtils.readWeixinPostXml(new ByteArrayInputStream(posted), posted.length, "UTF-8"));
        // A body with no <xml> at all, here {}, raises IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> StreamUtils.readWeixinPostXml(new ByteArrayInputStream(new byte[] {'{', '}'}), 2, "UTF-8"));
    }

    @Test
    void dateAdapterConvertsUnixSeconds() throws Exception {
        WeChatDateAdapter adapter = new WeChatDateAdapter();
        assertEquals(new Date(1400000000000L), adapter.unmarshal("1400000000"));
        // A non-numeric value gives null instead of an exception.
        assertNull(adapter.unmarshal("soon"));
        // Marshalling truncates to whole seconds, so the trailing 999 ms are lost.
        assertEquals("1400000000", adapter.marshal(new Date(1400000000999L)));
    }

    @Test
    void resMessageTypeLookups() {
        assertEquals(ResMessageType.HZ, ResMessageType.getByKey("V_RES_0571"));
        assertEquals(ResMessageType.GZ, ResMessageType.getById(59L));
        // Unknown keys and unknown ids both return null.
        assertNull(ResMessageType.getByKey("V_RES_999"));
        assertNull(ResMessageType.getById(2L));
    }

    @Test
    void encryptModes() {
        WeChatSettings settings = new WeChatSettings();
        settings.setEncryptMode("PlainText");
        assertTrue(settings.isPlainTextMode());
        assertFalse(settings.isSafeMode() || settings.isCompatibilityMode());
        settings.setEncryptMode("safe");
        assertTrue(settings.isSafeMode());
        settings.setEncryptMode("compatibility");
        assertTrue(settings.isCompatibilityMode());
        // A null mode makes all three checks false.
        settings.setEncryptMode(null);
        assertFalse(settings.isPlainTextMode() || settings.isSafeMode() || settings.isCompatibilityMode());
    }
}
