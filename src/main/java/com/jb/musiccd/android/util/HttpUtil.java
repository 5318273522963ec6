/*
 * Performs a GET and returns the whole body both as bytes and as text. The first part of any
 * Set-Cookie header is kept in a static field and sent as Cookie on every later request, from any
 * caller.
 */
package com.jb.musiccd.android.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 发送GET请求，保存服务器返回的会话cookie并在之后的请求中带上
 */
public class HttpUtil {

	public static String sessionId = null;

	public static HttpData sendRequest(String url, String p2, String p3) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// 15 s to connect and 30 s per read; exceeding either throws IOException to the caller.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		if (sessionId != null) {
			conn.setRequestProperty("Cookie", sessionId);
		}
		InputStream in = conn.getInputStream();
		String cookie = conn.getHeaderField("Set-Cookie");
		if (cookie != null) {
			// Only the name=value part before the first semicolon is kept: JSESSIONID=abc; Path=/
			// keeps JSESSIONID=abc.
			sessionId = cookie.split(";")[0];
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		byte[] body = out.toByteArray();
		HttpData data = new HttpData();
		data.setByteArray(body);
		// toMap再用平台默认编码转回字节，这里用同一编码
		data.setHttpdataString(new String(body));
		return data;
	}
}
