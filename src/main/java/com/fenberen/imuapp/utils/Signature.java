/*
 * Computes an HMAC-SHA1 signature of a string under a string key and returns it as single-line
 * Base64 text.
 */
package com.fenberen.imuapp.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Signature {

	/**
	 * RFC 2104 HMAC：用 key 对 data 做 HmacSHA1（UTF-8 字节），结果转成 Base64 文本（不换行）
	 */
	public static String calculateRFC2104HMAC(String data, String key)
			throws GeneralSecurityException, UnsupportedEncodingException {
		// Key and data are both encoded as UTF-8, so the same text gives the same signature on any
		// platform. The 20-byte SHA1 result becomes 28 Base64 characters.
		SecretKeySpec signingKey = new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1");
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(signingKey);
		byte[] rawHmac = mac.doFinal(data.getBytes("UTF-8"));
		return Base64.encodeToString(rawHmac, Base64.NO_WRAP);
	}
}
