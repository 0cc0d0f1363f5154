/*
 * Runs the WeChat API jobs through WeChatUtil against the server from WeChatApiStub.shared(),
 * after setApiRoot has pointed every request URL at it. All tests share static state. That state
 * is the server, one WeChatSettings filled from config.properties, the access token WeChatUtil
 * caches in its static wechatToken field, and the JVM-wide request URLs. The unreachable-API test
 * re-targets those URLs and restores them in finally. The helpers build the AccessToken argument,
 * clear the cached token, and call execute with the reply type inferred from the assignment.
 */
package com.oblafen.framework.weixin;

import com.oblafen.framework.weixin.config.WeChatSettings;
import com.oblafen.framework.weixin.message.WeChatActions;
import com.oblafen.framework.weixin.message.WeChatServiceRequestParams;
import com.oblafen.framework.weixin.message.WeChatServiceRequestType;
import com.oblafen.framework.weixin.message.json.IWeChatJsonMessage;
import com.oblafen.framework.weixin.message.json.receive.File;
import com.oblafen.framework.weixin.message.json.receive.Group;
import com.oblafen.framework.weixin.message.json.receive.Menu;
import com.oblafen.framework.weixin.message.json.receive.OAuthToken;
import com.oblafen.framework.weixin.message.json.receive.Ticket;
import com.oblafen.framework.weixin.message.json.receive.Token;
import com.oblafen.framework.weixin.message.json.receive.User;
import com.oblafen.framework.weixin.message.json.receive.UserList;
import com.oblafen.framework.weixin.message.json.receive.WeChatResponseMessage;
import com.oblafen.framework.weixin.message.json.send.Action;
import com.oblafen.framework.weixin.message.json.send.ActionInfo;
import com.oblafen.framework.weixin.message.json.send.News;
import com.oblafen.framework.weixin.stub.WeChatApiStub;
import com.oblafen.framework.weixin.utils.WeChatUtil;

import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.core.io.support.PropertiesLoaderUtils;

import com.sun.management.UnixOperatingSystemMXBean;

import static com.oblafen.framework.weixin.message.WeChatServiceRequestType.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The WeChat API jobs through WeChatUtil, against the stand-in in stubs/.
 */
class WeChatApiTest {

    /**
     * Shared server instance; root() gives the scheme and host that setApiRoot substitutes into
     * every URL.
     */
    static WeChatApiStub stub;

    /**
     * Holds only appId and appSercurity, set once before any test, and every WeChatUtil call
     * receives it.
     */
    static WeChatSettings settings = new WeChatSettings();

    @BeforeAll
    static void pointTheApiAtTheStub() throws Exception {
        stub = WeChatApiStub.shared();
        // A plain new instance is enough because setApiRoot only rewrites the shared enum URLs, so
        // no Spring context is started.
        new WeixinApplication().setApiRoot(stub.root());
        // loadAllProperties merges every config.properties on the classpath, so these are the
        // weixin.appid and weixin.appsercurity values the application reads.
        Properties config = PropertiesLoaderUtils.loadAllProperties("config.properties");
        settings.setAppId(config.getProperty("weixin.appid"));
        settings.setAppSercurity(config.getProperty("weixin.appsercurity"));
    }

    /** Follows an OAuth link as the follower's browser would, and gives the code it is redirected with. */
    static String codeFrom(String link) throws Exception {
        HttpURLConnection browser = (HttpURLConnection) new URL(link).openConnection();
        // Without this the connection would follow the redirect, and the Location header that
        // carries the code would be lost.
        browser.setInstanceFollowRedirects(false);
        // getHeaderField sends the request, and the regex keeps only the code value. For example,
        // ...?from=menu&code=abc&state=x gives abc, while a Location without code= comes back
        // whole.
        return browser.getHeaderField("Location").replaceFirst(".*[?&]code=([^&]*).*", "$1");
    }

    static Map<WeChatServiceRequestParams, String> withToken() {
        Map<WeChatServiceRequestParams, String> args = new HashMap<WeChatServiceRequestParams, String>();
        // Reuses the cached token or fetches one, and each test gets its own mutable map to add
        // further arguments to.
        args.put(WeChatServiceRequestParams.AccessToken, WeChatUtil.getWechatToken(settings).getAccessToken());
        return args;
    }

    static void clearCachedToken() throws Exception {
        // wechatToken is WeChatUtil's private static token cache. Nulling it through reflection
        // forces the next getWechatToken to fetch, whatever earlier tests left there; the first
        // null argument of set stands for no instance, as the field is static.
        Field cached = WeChatUtil.class.getDeclaredField("wechatToken");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    static <T> T call(WeChatServiceRequestType type, Map<WeChatServiceRequestParams, String> args, IWeChatJsonMessage body) {
        // T is inferred from the assignment, so a wrong target type only shows up as a
        // ClassCastException where the result is assigned.
        return WeChatUtil.execute(type, args, body, settings);
    }

    @Test
    void tokenIsKeptWhileValidAndFetchedAgainOnceExpired() throws Exception {
        clearCachedToken();
        // With a 600-second lifetime the test expects two calls in a row to return different
        // tokens, so such a token is not reused. The finally restores 7200 so later tests get the
        // usual lifetime.
        stub.setTokenLifetime(600);
        try {
            Token expired = WeChatUtil.getWechatToken(settings);
            assertNotNull(expired.getAccessToken());
            assertNotEquals(expired.getAccessToken(), WeChatUtil.getWechatToken(settings).getAccessToken());
        } finally {
            stub.setTokenLifetime(7200);
        }
        // With 7200 seconds the very same cached instance comes back on the next call.
        Token token = WeChatUtil.getWechatToken(settings);
        assertSame(token, WeChatUtil.getWechatToken(settings));
    }

    @Test
    void unreachableApiGivesNullInsteadOfACrash() throws Exception {
        // The cache is cleared first so that getWechatToken really goes to the network.
        clearCachedToken();
        new WeixinApplication().setApiRoot("http://127.0.0.1:1");
        try {
            assertNull(WeChatUtil.getWechatToken(settings));
            assertNull(WeChatUtil.sendTextMessage("oFollowerBob", "hi", settings));
            assertNull(WeChatUtil.getUserGroup("oFollowerBob", settings));
            assertNull(WeChatUtil.getOAuthToken("code", settings));
        } finally {
            new WeixinApplication().setApiRoot(stub.root());
        }
    }

    @Test
    void callsCloseTheirConnections() {
        Map<WeChatServiceRequestParams, String> args = withToken();
        // The cast needs a JVM whose operating-system bean is the Unix one, and the count covers
        // every descriptor the process holds, sockets included.
        UnixOperatingSystemMXBean os = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        long open = os.getOpenFileDescriptorCount();
        for (int i = 0; i < 20; i++) {
            call(GET_GROUP, args, null);
        }
        // Twenty calls must add fewer than twenty descriptors, so the test fails if every call
        // leaves its connection open.
        assertTrue(os.getOpenFileDescriptorCount() - open < 20);
    }

    @Test
    void customerServiceMessagesReachFollowersOnly() {
        assertEquals(0, WeChatUtil.sendTextMessage("oFollowerBob", "你好", settings).getErrcode());
        // delivered records the JSON bodies the server received. The expected body has touser,
        // then msgtype, then the text under text, with 你好 unescaped.
        assertTrue(stub.delivered.contains("{\"touser\":\"oFollowerBob\",\"msgtype\":\"text\",\"text\":{\"content\":\"你好\"}}"));
        News news = new News();
        news.addArticles("A", "/a.png", "/a");
        assertEquals(0, WeChatUtil.sendNewsMessage("oFollowerBob", news, settings).getErrcode());
        // oStranger is not a follower and gets errcode 40003 instead of 0.
        assertEquals(40003, WeChatUtil.sendTextMessage("oStranger", "hi", settings).getErrcode());
    }

    @Test
    void userGroup() {
        // getGroupid reads the group the server holds for the user, which is group 0 for Bob.
        assertEquals(0, WeChatUtil.getUserGroup("oFollowerBob", settings).getGroupid());
        assertEquals(40003, WeChatUtil.getUserGroup("oStranger", settings).getErrcode());
    }

    @Test
    void oauthLinkCodeTokenUserAndRefresh() throws Exception {
        String link = WeChatUtil.generateOAuthLink("a b", "/weixin/oauth?from=menu", settings);
        assertTrue(link.contains("redirect_uri=http%3A%2F%2F127.0.0.1%2Fweixin%2Foauth%3Ffrom%3Dmenu&"), link);
        assertTrue(link.contains("scope=snsapi_base&state=a+b#"), link);
        String code = codeFrom(link);
        OAuthToken token = WeChatUtil.getOAuthToken(code, settings);
        assertEquals("oFollowerAlice", token.getOpenid());
        assertEquals("Alice", WeChatUtil.getOAuthUser(token, settings).getNickname());
        // Exchanging the same code a second time yields null, so each code serves one exchange
        // only.
        assertNull(WeChatUtil.getOAuthToken(code, settings));

        Map<WeChatServiceRequestParams, String> args = new HashMap<WeChatServiceRequestParams, String>();
        args.put(WeChatServiceRequestParams.AppID, settings.getAppId());
        args.put(WeChatServiceRequestParams.RefreshToken, token.getRefreshToken());
        // The refresh call takes the AppID and the refresh token and no access token. The returned
        // access token differs, while the openid stays the same.
        OAuthToken refreshed = call(OAUTH_REFRESH_TOKEN, args, null);
        assertEquals("oFollowerAlice", refreshed.getOpenid());
        assertNotEquals(token.getAccessToken(), refreshed.getAccessToken());
    }

    @Test
    void groupsUsersAndFollowerList() {
        Map<WeChatServiceRequestParams, String> args = withToken();
        // Gson leaves out the null id, count and groups, so the nested group goes out with only
        // its name and the inherited int errcode.
        Group request = new Group();
        request.setGroup(new Group());
        request.getGroup().setName("vip");
        Group created = WeChatUtil.<Group>execute(CREATE_GROUP, args, request, settings).getGroup();
        // IWeChatJsonMessage is used here as a lambda whose body is its toJson result, and the
        // target id comes from the create reply.
        IWeChatJsonMessage move = () -> "{\"openid\":\"oFollowerAlice\",\"to_groupid\":" + created.getId() + "}";
        assertEquals(0, WeChatUtil.<Group>execute(UPDATE_USER_GROUP, args, move, settings).getErrcode());
        // The cast unboxes the Long id for the comparison; the user's group now equals the newly
        // created one.
        assertEquals((long) created.getId(), WeChatUtil.getUserGroup("oFollowerAlice", settings).getGroupid());
        request.getGroup().setId(created.getId());
        request.getGroup().setName("svip");
        assertEquals(0, WeChatUtil.<Group>execute(UPDATE_GROUP, args, request, settings).getErrcode());
        List<Group> groups = WeChatUtil.<Group>execute(GET_GROUP, args, settings).getGroups();
        // Takes the last group, which relies on the list ending with the one just created. Its
        // count of 1 is Alice, who was moved in above.
        Group renamed = groups.get(groups.size() - 1);
        assertEquals("svip", renamed.getName());
        assertEquals(1, renamed.getCount());

        // args keeps the access token and gains OpenID, then NextOpenID, for the next two calls.
        args.put(WeChatServiceRequestParams.OpenID, "oFollowerBob");
        User bob = call(GET_USER_INFO, args, null);
        assertEquals("Bob", bob.getNickname());
        assertEquals(1, bob.getSex());
        args.put(WeChatServiceRequestParams.NextOpenID, "oFollowerAlice");
        // With two followers in total, listing after oFollowerAlice yields only oFollowerBob, who
        // is also the next_openid.
        UserList list = call(GET_FANS_LIST, args, null);
        assertEquals(2, list.getTotal());
        assertEquals(Arrays.asList("oFollowerBob"), list.getData().getOpenid());
        assertEquals("oFollowerBob", list.getNextOpenid());
    }

    @Test
    void menuIsCreatedReadAndDeleted() {
        Map<WeChatServiceRequestParams, String> args = withToken();
        // A click button, then a second entry whose only child is a view button under sub_button.
        IWeChatJsonMessage menu = () -> "{\"button\":[{\"type\":\"click\",\"name\":\"今日歌曲\",\"key\":\"V1001\"},"
                + "{\"name\":\"菜单\",\"sub_button\":[{\"type\":\"view\",\"name\":\"搜索\",\"url\":\"http://www.soso.com/\"}]}]}";
        assertEquals(0, WeChatUtil.<Menu>execute(CREATE_MENU, args, menu, settings).getErrcode());
        Menu created = call(GET_MENU, args, null);
        // The read-back holds the buttons under menu: index 1 is the entry with the submenu, and
        // its first child is the view button.
        assertEquals("搜索", created.getMenu().getButton().get(1).getSubButton().get(0).getName());
        assertEquals(0, WeChatUtil.<Menu>execute(DELETE_MENU, args, settings).getErrcode());
        // Reading after the delete gives errcode 46003 rather than an empty menu.
        assertEquals(46003, WeChatUtil.<Menu>execute(GET_MENU, args, settings).getErrcode());
    }

    @Test
    void qrCodeImageAndMediaRoundTrip(@TempDir Path dir) throws Exception {
        Map<WeChatServiceRequestParams, String> args = withToken();
        Action action = new Action();
        action.setActionName(WeChatActions.QR_SCENE);
        action.setExpireSeconds(60);
        action.setActionInfo(new ActionInfo(7L));
        // A QR_SCENE code with a 60-second expiry and scene 7. Only the ticket from this reply is
        // used later.
        Ticket ticket = call(CREATE_QRCODE, args, action);
        // A separate map without AccessToken, because GET_QRCODE gets only Ticket and Path.
        Map<WeChatServiceRequestParams, String> qr = new HashMap<WeChatServiceRequestParams, String>();
        qr.put(WeChatServiceRequestParams.Ticket, ticket.getTicket());
        qr.put(WeChatServiceRequestParams.Path, dir.resolve("qr.jpg").toString());
        // The reply names the written file in localUrl. ImageIO.read returns null for bytes it
        // cannot decode, so a non-null result means a real image was saved.
        File image = call(GET_QRCODE, qr, null);
        assertNotNull(ImageIO.read(new java.io.File(image.getLocalUrl())));

        // A binary payload holding a 0xff byte plus CR, LF and dashes, which line handling or
        // multipart framing could alter; the download is then compared byte for byte.
        byte[] bytes = {0, 1, 2, (byte) 0xff, '\r', '\n', '-', '-'};
        File upload = new File();
        // The upload reads the file named by localUrl. java.io.File is spelled out because File
        // here means the reply class.
        upload.setLocalUrl(Files.write(dir.resolve("voice.amr"), bytes).toString());
        // args now holds AccessToken and Type for the upload, and later MediaID and Path for the
        // download.
        args.put(WeChatServiceRequestParams.Type, "voice");
        File uploaded = call(UPLOAD_FILE, args, upload);
        args.put(WeChatServiceRequestParams.MediaID, uploaded.getMediaId());
        args.put(WeChatServiceRequestParams.Path, dir.resolve("download.amr").toString());
        call(DOWNLOAD_FILE, args, null);
        assertArrayEquals(bytes, Files.readAllBytes(dir.resolve("download.amr")));
        args.put(WeChatServiceRequestParams.MediaID, "expired");
        // The media id "expired", which the server does not know, gives errcode 40007 instead of a
        // file.
        assertEquals(40007, WeChatUtil.<File>execute(DOWNLOAD_FILE, args, settings).getErrcode());
    }

    @Test
    void staleTokenIsRenewedOnlyWhenTryingAgain() {
        Map<WeChatServiceRequestParams, String> args = new HashMap<WeChatServiceRequestParams, String>();
        // A token the server rejects, sent explicitly instead of being taken from the cache.
        args.put(WeChatServiceRequestParams.AccessToken, "stale");
        // A single attempt reports errcode 40001 rather than renewing the token.
        assertEquals(40001, WeChatUtil.<WeChatResponseMessage>execute(GET_GROUP, args, settings).getErrcode());
        // With the same args, the overload passed true is expected to recover and return the
        // groups.
        Group groups = WeChatUtil.execute(GET_GROUP, args, null, true, settings);
        assertEquals(0, groups.getErrcode());
        assertNotNull(groups.getGroups());
    }
}
