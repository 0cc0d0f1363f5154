/*
 * Catalogs WeChat HTTP endpoints. Each constant bundles a URL template with {name} placeholders,
 * the class its response is read into, and the content types of the request body and the reply.
 * Most endpoints exchange JSON both ways. UPLOAD_FILE sends an octet stream, while DOWNLOAD_FILE
 * and GET_QRCODE expect image/jpeg replies mapped onto File. OAUTH_GET_CODE is an OAuth 2.0
 * authorization URL with response_type=code and a #wechat_redirect fragment, meant for a browser
 * redirect. The setters change the shared enum constants, so any caller reading a value later sees
 * the last write.
 */
package com.oblafen.framework.weixin.message;

import com.oblafen.framework.weixin.message.json.receive.File;
import com.oblafen.framework.weixin.message.json.receive.Group;
import com.oblafen.framework.weixin.message.json.receive.Menu;
import com.oblafen.framework.weixin.message.json.receive.OAuthToken;
import com.oblafen.framework.weixin.message.json.receive.Ticket;
import com.oblafen.framework.weixin.message.json.receive.Token;
import com.oblafen.framework.weixin.message.json.receive.User;
import com.oblafen.framework.weixin.message.json.receive.UserGroup;
import com.oblafen.framework.weixin.message.json.receive.UserList;
import com.oblafen.framework.weixin.message.json.receive.WeChatResponseMessage;

import org.apache.http.Consts;
import org.apache.http.entity.ContentType;

/**
 * 微信请求类型
 *
 */
public enum WeChatServiceRequestType {

    /**
     * 获取Access Token
     */
    GET_TOKEN(Token.class,
            ContentType.APPLICATION_JSON,
            ContentType.APPLICATION_JSON,
            "https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid={appid}&secret={secret}"),

    /**
     * 发送客服消息
     */
    SEND_MESSAGE(WeChatResponseMessage.class,
            ContentType.APPLICATION_JSON,
            ContentType.APPLICATION_JSON,
            "https://api.weixin.qq.com/cgi-bin/message/custom/send?access_token={access_token}"),

    /**
     * 创建分组
     */
    CREATE_GROUP(Group.class,
            ContentType.APPLICATION_JSON,
            ContentType.APPLICATION_JSON,
            "https://api.weixin.qq.com/cgi-bin/groups/create?access_token={access_token}"),

    /**
     * 获取分组
     */
    GET_GROUP(Group.class,
            ContentType.APPLICATION_JSON,
            ContentType.APPLICATION_JSON,
            "https://api.weixin.qq.com/cgi-bin/groups/get?access_token={access_token}"),

    /**
     * 获取用户所在分组
     */
    GET_USER_GROUP(UserGroup.class,
            ContentType.APPLICATION_JSON,
            ContentType.APPLICATION_JSON,
            "https://api.weixin.qq.com/cgi-bin/groups/getid?access_token={access_token}"),

    /**
     * 修改分组名
     */
    UPDATE_GROUP(Group.class,
            ContentType.APPLICATION_JSON,
            ContentType.APPLICATION_JSON,
            "https://api.weixin.qq.com/cgi-bin/groups/update?access_token={access_token}"),

    /**
     * 移动用户分组
     */
    UPDATE_USER_GROUP(Group.class,
            ContentType.APPLICATION_JSON,
            ContentType.APPLICATION_JSON,
            "https://api.weixin.qq.com/cgi-bin/groups/members/update?access_token={access_token}"),


    /**
     * 获取用户基本信息
     */
    GET_USER_INFO(User.class,
            ContentType.APPLICATION_JSON,
            ContentType.APPLICATION_JSON,
            "https://api.weixin.qq.com/cgi-bin/user/info?access_token={access_token}&openid={openid}"),

    /**
     * 获取用户列表
     */
    GET_FANS_LIST(UserList.class,
            ContentType.APPLICATION_JSON,
            ContentType.APPLICATION_JSON,
            "https://api.weixin.qq.com/cgi-bin/user/get?access_token={access_token}&next_openid={next_openid}"),

    /**
     * 创建菜单
     */
    CREATE_MENU(Menu.class,
            ContentType.APPLICATION_JSON,
            ContentType.APPLICATION_JSON,
            "https://api.weixin.qq.com/cgi-bin/menu/create?access_token={access_token}"),

    /**
     * 查询菜单
     */
    GET_MENU(Menu.class,
            ContentType.APPLICATION_JSON,
            ContentType.APPLICATION_JSON,
            "https://api.weixin.qq.com/cgi-bin/menu/get?access_token={access_token}"),

    /**
     * 删除菜单
     */
    DELETE_MENU(Menu.class,
            ContentType.APPLICATION_JSON,
            ContentType.APPLICATION_JSON,
            "https://api.weixin.qq.com/cgi-bin/menu/delete?access_token={access_token}"),

    /**
     * 上传多媒体
     */
    UPLOAD_FILE(File.class,
            ContentType.APPLICATION_OCTET_STREAM,
            ContentType.APPLICATION_JSON,
            "http://file.api.weixin.qq.com/cgi-bin/media/upload?access_token={access_token}&type={type}"),

    /**
     * 下载多媒体
     */
    DOWNLOAD_FILE(File.class,
            ContentType.APPLICATION_JSON,
            ContentType.create("image/jpeg", Consts.UTF_8),
            "http://file.api.weixin.qq.com/cgi-bin/media/get?access_token={access_token}&media_id={media_id}"),

    /**
     * 创建二维码
     */
    CREATE_QRCODE(Ticket.class,
            ContentType.APPLICATION_JSON,
            ContentType.APPLICATION_JSON,
            "https://api.weixin.qq.com/cgi-bin/qrcode/create?access_token={access_token}"),

    /**
     * 获取二维码图片
     */
    GET_QRCODE(File.class,
            ContentType.APPLICATION_JSON,
            ContentType.create("image/jpeg", Consts.UTF_8),
            "https://mp.weixin.qq.com/cgi-bin/showqrcode?ticket={ticket}"),


    /**
     * OAuth2.0请求CODE
     */
    OAUTH_GET_CODE(WeChatResponseMessage.class,
            ContentType.APPLICATION_JSON,
            ContentType.APPLICATION_JSON,
            "https://open.weixin.qq.com/connect/oauth2/authorize?appid={appid}&redirect_uri={redirect_uri}&response_type=code&scope={scope}&state={state}#wechat_redirect"),

    /**
     * OAuth2.0获取TOKEN
     */
    OAUTH_GET_TOKEN(OAuthToken.class,
            ContentType.APPLICATION_JSON,
            ContentType.APPLICATION_JSON,
            "https://api.weixin.qq.com/sns/oauth2/access_token?appid={appid}&secret={secret}&code={code}&grant_type=authorization_code"),

    /**
     * OAuth2.0刷新TOKEN
     */
    OAUTH_REFRESH_TOKEN(OAuthToken.class,
            ContentType.APPLICATION_JSON,
            ContentType.APPLICATION_JSON,
            "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid={appid}&grant_type=refresh_token&refresh_token={refresh_token}"),

    /**
     * OAuth2.0获取用户信息
     */
    OAUTH_GET_USER(User.class,
            ContentType.APPLICATION_JSON,
            ContentType.APPLICATION_JSON,
            "https://api.weixin.qq.com/sns/userinfo?access_token={access_token}&openid={openid}&lang=zh_CN");


    /**
     * 请求URL
     */
    private String url;

    /**
     * 响应报文Class
     */
    private Class clazz;

    /**
     * 请求编码
     */
    private ContentType requestType;

    /**
     * 响应编码
     */
    private ContentType responseType;

    <T> WeChatServiceRequestType(Class<T> clazz, ContentType requestType, ContentType responseType, String url) {
        // Every constant passes its arguments as response class, request content type, response
        // content type, then URL. Placeholders are written as {name}, each matching a
        // WeChatServiceRequestParams name.
        this.url = url;
        // Stored as a raw Class, so the constructor's type parameter T is not kept; getClazz
        // returns an untyped Class that callers must cast themselves.
        this.clazz = clazz;
        // Describes the body sent to WeChat: APPLICATION_OCTET_STREAM for UPLOAD_FILE and
        // APPLICATION_JSON for every other constant.
        this.requestType = requestType;
        // Describes the expected reply: image/jpeg with UTF-8 for DOWNLOAD_FILE and GET_QRCODE,
        // and APPLICATION_JSON for all the rest.
        this.responseType = responseType;
    }

    /**
     * 获取请求URL
     * @return 请求URL
     */
    public String getUrl() {
        // Returns the template with its {name} placeholders still in place. For GET_USER_INFO, for
        // example, both {access_token} and {openid} must be replaced before the URL can be used.
        return url;
    }

    /**
     * 设置请求URL
     * @param url 请求URL
     */
    public void setUrl(String url) {
        // Overwrites the template on the single shared constant, so the new URL applies to every
        // later user of this constant in the same class loader, not just the caller.
        this.url = url;
    }

    /**
     * 获取响应Class
     * @return 响应Class
     */
    public Class getClazz() {
        // Returns the class the response body is bound to, for example Group.class for
        // CREATE_GROUP, GET_GROUP, UPDATE_GROUP and UPDATE_USER_GROUP.
        return clazz;
    }

    /**
     * 设置响应报文Class
     * @param clazz 响应报文Class
     */
    public void setClazz(Class clazz) {
        // Like setUrl, this changes the constant for everyone, so a replacement class applies to
        // every later use of this request type.
        this.clazz = clazz;
    }

    /**
     * 获取请求报文编码
     * @return 请求报文编码
     */
    public ContentType getRequestType() {
        // Returns the content type of the outgoing body. Only UPLOAD_FILE gives a non-JSON value
        // unless setRequestType has changed it.
        return requestType;
    }

    /**
     * 设置请求报文编码
     * @param requestType 请求报文编码
     */
    public void setRequestType(ContentType requestType) {
        // Changes the shared constant for all callers, like the other setters.
        this.requestType = requestType;
    }

    /**
     * 获取响应报文编码
     * @return 响应报文编码
     */
    public ContentType getResponseType() {
        // Returns the content type of the reply. Both image/jpeg endpoints map to File.class, and
        // so does UPLOAD_FILE, whose reply is JSON.
        return responseType;
    }

    /**
     * 设置响应报文编码
     * @param responseType 响应报文编码
     */
    public void setResponseType(ContentType responseType) {
        // Also changes the shared constant; the new value stays in effect for every caller until
        // it is set again.
        this.responseType = responseType;
    }
}
