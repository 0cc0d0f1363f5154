package com.oblafen.framework.core.utils;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;

public class AlgorithmUtils {
	
	private AlgorithmUtils() {
	}
	
	/**
	 * MD5摘要，返回小写的十六进制字符串
	 * @param source 原文(UTF-8)
	 * @return 32位小写十六进制摘要
	 */
	public static String md5Encode(String source) {
		return DigestUtils.md5Hex(source);
	}
	
	/**
	 * Base64编码
	 * @param source 原文
	 * @param charset 原文的字符集
	 * @return Base64字符串
	 * @throws UnsupportedEncodingException
	 */
	public static String base64Encode(String source, String charset) throws UnsupportedEncodingException {
		return Base64.encodeBase64String(source.getBytes(charset));
	}
}
