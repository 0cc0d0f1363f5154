/*
 * Blocking readers for a request body of known length. They read the raw bytes first and decode
 * them afterwards. The XML variant also trims the text to the outermost <xml>…</xml> block.
 */
package com.oblafen.framework.weixin.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {
	
	private StreamUtils() {
	}
	
	/**
	 * 阻塞读取InputStream中内容，采用定长读取，并截取从"&lt;xml&gt;"到"&lt;/xml&gt;"的部分
	 * @param in
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public static String readWeixinPostXml(InputStream in, int length,
			String encoding) throws IOException, InterruptedException,
			IllegalArgumentException {
		StringBuilder sb = new StringBuilder();
		// collect raw bytes so multi-byte characters are not split across reads
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int count = 0;
		int len;
		// The loop stops once at least length bytes have arrived or the stream ends. Because each
		// read takes up to 1024 bytes, count can overshoot: with length 1500, two reads may
		// collect as many as 2048 bytes.
		while (count < length) {
			len = in.read(buf);
			if (len == 0) {
				// Waits 10 ms before retrying when a read returns nothing.
				Thread.sleep(10);
				continue;
			}
			if (len == -1) {
				break;
			}
			count += len;
			bytes.write(buf, 0, len);
		}
		// Decoding happens only once, after all bytes are in, so multi-byte characters are not
		// split across reads.
		sb.append(bytes.toString(encoding));
		// With a length of 0 or less, the text is empty and this step throws.
		int start = sb.indexOf("<xml>");
		if (start == -1) {
			throw new IllegalArgumentException("miss \"<xml>\"");
		} else {
			// Drops everything before "<xml>", so "ab<xml>x</xml>cd" becomes "<xml>x</xml>cd".
			sb.delete(0, start);
		}
		// This index is taken after the prefix was deleted, so it is relative to the trimmed text.
		int end = sb.indexOf("</xml>");
		if (end == -1) {
			throw new IllegalArgumentException("miss \"</xml>\"");
		}
		// Cuts everything after the first "</xml>", leaving "<xml>x</xml>" in the example above.
		sb.delete(end + "</xml>".length(), sb.length());
		return sb.toString();
	}

	/**
	 * Same read loop as the XML variant, but it returns the decoded text whole, without looking
	 * for any delimiters.
	 */
	public static String readWeixinPostJson(InputStream in, int length,
			String encoding) throws IOException, InterruptedException {
		// collect raw bytes so multi-byte characters are not split across reads
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int count = 0;
		int len;
		while (count < length) {
			len = in.read(buffer);
			if (len == 0) {
				Thread.sleep(10);
				continue;
			}
			if (len == -1) {
				break;
			}
			count += len;
			bytes.write(buffer, 0, len);
		}
		return bytes.toString(encoding);
	}
}
