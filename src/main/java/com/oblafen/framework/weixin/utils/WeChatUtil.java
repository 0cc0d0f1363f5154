/*
 * Converts messages exchanged with the WeChat platform between XML and Java objects, caches the
 * shared access token and calls the HTTP APIs for messaging, user groups, OAuth and media. Most
 * API calls go through prepareRequestParameters or getWechatToken for the token, then parseUrl to
 * fill the URL template, then execute to POST and decode the reply. The cached token lives in one
 * static volatile field. getWechatToken refreshes it under the class lock, and requestAgain
 * replaces it when the server reports an invalid credential. Failures are logged and returned as
 * null rather than thrown.
 */
package com.oblafen.framework.weixin.utils;

import com.oblafen.framework.core.utils.AlgorithmUtils;
import com.oblafen.framework.weixin.config.WeChatSettings;
import com.oblafen.framework.weixin.message.WeChatMessageType;
import com.oblafen.framework.weixin.message.WeChatServiceRequestParams;
import com.oblafen.framework.weixin.message.WeChatServiceRequestType;
import com.oblafen.framework.weixin.message.WechatScope;
import com.oblafen.framework.weixin.message.json.IWeChatJsonMessage;
import com.oblafen.framework.weixin.message.json.receive.File;
import com.oblafen.framework.weixin.message.json.receive.OAuthToken;
import com.oblafen.framework.weixin.message.json.receive.Token;
import com.oblafen.framework.weixin.message.json.receive.User;
import com.oblafen.framework.weixin.message.json.receive.UserGroup;
import com.oblafen.framework.weixin.message.json.receive.WeChatResponseMessage;
import com.oblafen.framework.weixin.message.json.send.News;
import com.oblafen.framework.weixin.message.json.send.Text;
import com.oblafen.framework.weixin.message.json.send.WeChatServiceMessage;
import com.oblafen.framework.weixin.message.xml.WeChatInMessage;
import com.oblafen.framework.weixin.message.xml.WeChatOutMessage;
import com.oblafen.framework.weixin.message.xml.WeChatTextOutMessage;
import com.google.gson.Gson;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLStreamReader;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.ServiceUnavailableRetryStrategy;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultServiceUnavailableRetryStrategy;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

public class WeChatUtil {
	
	private static Logger logger = Logger.getLogger(WeChatUtil.class.getName());
	
	//微信号的token对象
	private static volatile Token wechatToken = null;
	
	/**
	 * 将微信传过来的xml，转成对象。
	 * @param reader
	 */
	public static WeChatInMessage parseMessage(XMLStreamReader reader,
			WeChatSettings settings, String timestamp, String nonce){
		try {
			//转xml为java对象
			JAXBContext context = JAXBContext.newInstance(WeChatInMessage.class);
			Unmarshaller unmarshaller = context.createUnmarshaller();

			// Unmarshals from the caller's reader. Only the reader is read here, and any parse
			// error leads to the null below.
			return (WeChatInMessage) unmarshaller.unmarshal(reader);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * 将response对象序列化成xml字符串
	 * 
	 * @param response response对象类型。
	 * 
	 * @return response序列化成XML字符串。
	 */
	public static String serializeResponseMessage(WeChatOutMessage response) {
		try {
			// Builds the context from the runtime class, so subclasses of WeChatOutMessage are
			// marshalled with their own annotated fields.
			JAXBContext context = JAXBContext.newInstance(response.getClass());
			Marshaller marshaller = context.createMarshaller();
			StringWriter writer = new StringWriter();
			marshaller.marshal(response, writer);
			return writer.toString();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return null;
	}
	
	
	/**
	 * 获取微信token信息
	 * @return
	 */
	private static Token requestWeChatToken(WeChatSettings settings){
		Map<WeChatServiceRequestParams, String> params = new LinkedHashMap<WeChatServiceRequestParams, String>();
		params.put(WeChatServiceRequestParams.AppID, settings.getAppId());
		params.put(WeChatServiceRequestParams.Secret, settings.getAppSecurity());
		// The two-argument execute sends no body and no retry flag. The reply is decoded into the
		// class configured for GET_TOKEN.
		Token token = execute(WeChatServiceRequestType.GET_TOKEN, params, settings );
		//请求失败时取不到token
		if (token == null) {
			return null;
		}
		//负10分钟，为了Token不超时！
		token.setTimeMillis(System.currentTimeMillis() - 600*1000);
		// The timestamp was set 600 seconds before now, so any age measured from it reads ten
		// minutes older than the real token.
		logger.info("wechat token:" + token.toJson());
		return token;
	}
	
	/**
	 * 获取微信token信息
	 * 
	 * @return
	 */
	public static synchronized Token getWechatToken(WeChatSettings settings) {
		
		// This method is synchronized, so concurrent callers that find the token missing or
		// expired cause one refresh. If the refresh fails, the field stays null and the next call
		// tries again.
		if (wechatToken == null || wechatToken.isExpired()) {
			wechatToken = requestWeChatToken(settings);
		}
		return wechatToken;
	}
	
	/**
	 * 根据微信通信，发送微信消息
	 * @param message
	 * @return
	 */
	public static WeChatResponseMessage sendMessage(WeChatServiceMessage message, WeChatSettings settings){
		
		//根据消息类型，选择发送方式
		WeChatMessageType type = message.getMsgType();
		// Image, voice and video only log and fall through to the null return at the end. Every
		// other type is sent as JSON.
		switch (type) {
		case image:
		case voice:
		case video:
			logger.error("图片功能暂时还未实现。");
			break;
		default:
			Map<WeChatServiceRequestParams, String> params = prepareRequestParameters(
					WeChatServiceRequestType.SEND_MESSAGE, settings);
			// A null map means no token could be obtained, so nothing is sent.
			if (params == null) {
				return null;
			}
			return execute(WeChatServiceRequestType.SEND_MESSAGE, params,
					message, settings);
		}
		return null;
	}
	
	public static UserGroup getUserGroup(String openId, WeChatSettings settings){
		
		Map<WeChatServiceRequestParams, String> params = new HashMap<WeChatServiceRequestParams, String>();
		Token token = getWechatToken(settings);
		if (token == null) {
			return null;
		}
		params.put(WeChatServiceRequestParams.AccessToken,
				token.getAccessToken());
		
		// Builds the JSON body by string concatenation. For example, openId "abc" yields
		// {"openid":"abc"}.
		IWeChatJsonMessage message = new IWeChatJsonMessage() {
			
			public String toJson() {
				return "{\"openid\":\""+openId+"\"}";
			}
		};
		return execute(WeChatServiceRequestType.GET_USER_GROUP, params, message, settings);
	}
	
	public static String generateOAuthLink(String token, String redirectUrl, WeChatSettings settings){
		
		Map<WeChatServiceRequestParams, String> params = new HashMap<WeChatServiceRequestParams, String>();
		params.put(WeChatServiceRequestParams.AppID, settings.getAppId());
		params.put(WeChatServiceRequestParams.Secret, settings.getAppSecurity());
		params.put(WeChatServiceRequestParams.Scope, WechatScope.BASE.getName());
		params.put(WeChatServiceRequestParams.State, token);
		if(redirectUrl.startsWith("http")){
			params.put(WeChatServiceRequestParams.RedirectUrl, redirectUrl);
		}else {
			//默认是本机使用的URL
			params.put(WeChatServiceRequestParams.RedirectUrl, "http://127.0.0.1"+redirectUrl);
		}
		
		// Only builds the authorization link; no request is sent. The state value is the caller's
		// token, and the redirect URL is URL-encoded by parseUrl.
		return parseUrl(WeChatServiceRequestType.OAUTH_GET_CODE, params);
	}
	
	public static OAuthToken getOAuthToken(String code, WeChatSettings settings){
		Map<WeChatServiceRequestParams, String> params = new HashMap<WeChatServiceRequestParams, String>();
		params.put(WeChatServiceRequestParams.AppID, settings.getAppId());
		params.put(WeChatServiceRequestParams.Secret, settings.getAppSecurity());
		params.put(WeChatServiceRequestParams.Scope, WechatScope.BASE.getName());
		params.put(WeChatServiceRequestParams.Code, code);
		OAuthToken oAuthToken = execute(WeChatServiceRequestType.OAUTH_GET_TOKEN, params, settings);
		// A reply that decoded but carries a nonzero errcode is treated the same as a failed
		// request.
		return oAuthToken != null && oAuthToken.getErrcode() == 0 ? oAuthToken : null;
	}
	
	
	public static User getOAuthUser(OAuthToken oAuthToken, WeChatSettings settings){
		
		Map<WeChatServiceRequestParams, String> params = new HashMap<WeChatServiceRequestParams, String>();
		// Uses the OAuth token's own access token, not the cached application token.
		params.put(WeChatServiceRequestParams.AccessToken, oAuthToken.getAccessToken());
		params.put(WeChatServiceRequestParams.OpenID, oAuthToken.getOpenid());
		User user = execute(WeChatServiceRequestType.OAUTH_GET_USER, params, settings);
		return user != null && user.getErrcode() == 0 ? user : null;
	}
	
	
	/**
	 * 根据请求类型准备请求参数
	 * 
	 * @param type
	 * @param settings
	 * @return
	 */
	private static Map<WeChatServiceRequestParams, String> prepareRequestParameters(
			WeChatServiceRequestType type, WeChatSettings settings) {
		Map<WeChatServiceRequestParams, String> params = new HashMap<WeChatServiceRequestParams, String>();
		Token token = getWechatToken(settings);
		if (token == null) {
			return null;
		}
		switch (type) {
		case SEND_MESSAGE:
			params.put(WeChatServiceRequestParams.AccessToken,
					token.getAccessToken());
			// Type is set to the enum constant's name, "SEND_MESSAGE", for substitution into the
			// URL template.
			params.put(WeChatServiceRequestParams.Type, type.name());
			break;
		default:
			break;
		}
		return params;

	}
	
	public static String parseUrl(WeChatServiceRequestType type, Map<WeChatServiceRequestParams, String> args){
		
		// Each entry replaces every "{name}" occurrence in the template with its URL-encoded
		// value. For example, the value "a b" becomes "a+b". Placeholders without a matching entry
		// stay literal in the URL.
		String url = type.getUrl();
		Iterator<Entry<WeChatServiceRequestParams, String>> iterator = args.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<WeChatServiceRequestParams, String> arg = iterator.next();
			String val = arg.getValue();
			try {
				// After encoding, the characters "$" and "\" become percent escapes, so the value
				// is safe to use as a replaceAll replacement string.
				val = URLEncoder.encode(val, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				logger.error(e1.getMessage(), e1);
			}
			url = url.replaceAll("\\{" + arg.getKey().getName() + "\\}", val);
		}
		return url;
	}

	
	public static <T> T execute(WeChatServiceRequestType type, Map<WeChatServiceRequestParams, String> args, WeChatSettings settings) {
		return WeChatUtil.execute(type, args, null, settings);
	}
	
	public static <T> T execute(WeChatServiceRequestType type, Map<WeChatServiceRequestParams, String> args, IWeChatJsonMessage body, WeChatSettings settings) {
		// The retry flag is false here, so only callers of the five-argument form get the
		// refresh-and-retry behaviour.
		return execute(type, args, body, false, settings);
	}
	
	
	@SuppressWarnings("unchecked")
	public static <T> T execute(WeChatServiceRequestType type, Map<WeChatServiceRequestParams, String> args, IWeChatJsonMessage body, boolean tryAgain, WeChatSettings settings) {
		
		// The default strategy retries up to 3 times, 1000 ms apart, when the server answers 503.
		// A new client is built for each call and closed in the finally block.
		ServiceUnavailableRetryStrategy retryStrategy = new DefaultServiceUnavailableRetryStrategy(3, 1000); 
		CloseableHttpClient client = HttpClientBuilder.create()
				.setServiceUnavailableRetryStrategy(retryStrategy).build();
        
        HttpPost httpPost = new HttpPost(parseUrl(type,args));
        
        if(body != null){
        	
        	ContentType requestType = type.getRequestType();
        	
        	if(requestType.equals(ContentType.APPLICATION_OCTET_STREAM)){
        		// An octet-stream request type requires the body to be a File whose local path
        		// exists; that file is uploaded as the multipart part "media".
        		File file = (File)body;
            	
            	FileBody fileBody = new FileBody(new java.io.File(file.getLocalUrl()));
            	HttpEntity reqEntity = MultipartEntityBuilder.create()  
                        .addPart("media", fileBody).build();
            	
            	// 设置请求体
                httpPost.setEntity(reqEntity);
                
        	}else {
        		httpPost.setEntity(new StringEntity(body.toJson(), requestType));
        	}
        }
		
        try {
        	
        	if(type.getResponseType().equals(ContentType.APPLICATION_JSON)){
        		// BasicResponseHandler throws on status 300 or above. That exception is an
        		// IOException, so it ends in the catch below and the call returns null.
        		ResponseHandler<String> responseHandler = new BasicResponseHandler();    
                String responseBody = client.execute(httpPost, responseHandler);
                logger.info(responseBody);
                
                //判断返回结果是否需要重试
                if(tryAgain && requestAgain(responseBody, settings)){
                	logger.warn("try again in wechat api execute....");
                	// Writes into the caller's map, which therefore must be mutable. The retried
                	// URL is rebuilt with the new token.
                	args.put(WeChatServiceRequestParams.AccessToken,
        					wechatToken.getAccessToken());
                	return execute(type, args, body, false, settings);
                }
        		Gson gson = new Gson();
        		// The reply is decoded into the class that the request type declares. The caller's
        		// type T is not checked.
        		return (T)gson.fromJson(responseBody, type.getClazz());
        		
        	}else {
        		HttpResponse response = client.execute(httpPost);
                
                // 获取响应内容
                HttpEntity entity = response.getEntity();
                
                if (entity != null) {
                	//出错时微信返回JSON格式的错误信息，而不是文件
                	if (ContentType.APPLICATION_JSON.getMimeType().equals(ContentType.getOrDefault(entity).getMimeType())) {
                		return (T)new Gson().fromJson(EntityUtils.toString(entity, Consts.UTF_8), type.getClazz());
                	}
                    // The Path argument must be present, because its value names the destination
                    // file. The bytes are copied one at a time until end of stream.
                    try (InputStream is = entity.getContent();  
                    		FileOutputStream fos = new FileOutputStream(new java.io.File(args.get(WeChatServiceRequestParams.Path)))) {
                    	int inByte;  
                    	while((inByte = is.read()) != -1) {  
                    		fos.write(inByte); 
                    	}
                    }
                }
                
                // This File is returned even when the entity was null and nothing was written.
                File file = new File();
                file.setLocalUrl(args.get(WeChatServiceRequestParams.Path));
                return (T)file;
        	}
        	
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		} finally {
			HttpClientUtils.closeQuietly(client);
		}
        // Reached after an IOException, including non-2xx JSON replies and file write errors.
        return null;
	}
	
	/**
	 * 根据返回状态新token，重试服务请求。
	 */
	private static boolean requestAgain(String responseBody, WeChatSettings settings){
		//{"errcode":40001,"errmsg":"invalid credential, access_token is invalid or not latest"
		if(responseBody != null && responseBody.startsWith("{\"errcode\":40001,\"errmsg\"")){
			// Replaces the cached token outside getWechatToken's lock. A failed refresh sets it to
			// null and suppresses the retry.
			wechatToken = requestWeChatToken(settings);
			return wechatToken != null;
		}
		return false;
	}
	
	//生成token时所使用的盐值
	private static final String RANDOM_SALT = "TOKEN_SALT_PLACEHOLDER";
	
	public static String generateToken(final Long tokenId) throws UnsupportedEncodingException{
		// The token is "id,md5(id + salt)" encoded as Base64. For example, id 42 gives Base64 of
		// "42," followed by the digest of "42" plus the salt. A null id is concatenated as the
		// text "null".
		String salt = AlgorithmUtils.md5Encode(tokenId + RANDOM_SALT);
		String sourceToken = tokenId + "," + salt;
		return AlgorithmUtils.base64Encode(sourceToken, "UTF-8");
	}
	
	public static WeChatResponseMessage sendTextMessage(String toUserOpenId, String text, WeChatSettings settings ){
		// Wraps the text in a text-type service message. It goes through sendMessage's default
		// branch, so it needs a valid access token.
		WeChatServiceMessage<Text> responseMsg = new WeChatServiceMessage<Text>(WeChatMessageType.text);
		responseMsg.setToUser(toUserOpenId);
		responseMsg.setContent(new Text(text));
		return sendMessage(responseMsg, settings);
	}
	
	public static WeChatResponseMessage sendNewsMessage(String toUserOpenId, News news, WeChatSettings settings ){
		// Same as sendTextMessage but with a news payload. The news object is attached without
		// copying.
		WeChatServiceMessage<News> responseMsg = new WeChatServiceMessage<News>(WeChatMessageType.news);
		responseMsg.setToUser(toUserOpenId);
		responseMsg.setContent(news);
		return sendMessage(responseMsg, settings);
	}
	
	public static WeChatTextOutMessage createTextResponseMessage(WeChatInMessage request, String text){
		WeChatTextOutMessage response = new WeChatTextOutMessage();
		// A passive reply goes back the way the request came, so the sender and recipient are
		// swapped.
		response.setFromUserName(request.getToUserName());
		response.setToUserName(request.getFromUserName());
		response.setContent(text);
		return response;
	}
	
	/**
	 * Applies the same swap to any reply type and returns the same instance, so calls can be
	 * chained.
	 */
	public static <M extends WeChatOutMessage> M setResponseMessageInfo(WeChatInMessage request, M response){
		response.setFromUserName(request.getToUserName());
		response.setToUserName(request.getFromUserName());
		return response;
	}
	
}
