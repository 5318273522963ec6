/*
 * Two server calls. One fetches the system addresses for this client type and publishes them
 * through MusicApplication.setProperties; the other sends a log entry to the statistics address.
 */
package com.fenberen.imuapp.sdk;

import com.fenberen.imuapp.app.MusicApplication;
import com.fenberen.imuapp.app.MusicException;
import com.fenberen.imuapp.model.SystemProperties;
import com.fenberen.imuapp.utils.HttpRequest;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class SystemApi {

	/**
	 * 查询系统参数，结果存入 MusicApplication.setProperties
	 */
	public static void querySystemProperties() throws IOException, MusicException {
		String url = MusicApplication.SYSTEMAPI_PROPERTIESQUERY;
		String param = "ClientType=" + MusicApplication.CLIENT_TYPE;

		// IOException and MusicException raised by HttpRequest propagate to the caller unchanged.
		JSONObject job = HttpRequest.HttpRequest4JsonObj(url, param, false);
		// 返回不是json时不保存，下次再查
		if (job != null) {
			// optString yields an empty string for a missing key, which SystemProperties treats as
			// not set.
			MusicApplication.setProperties(new SystemProperties(
					job.optString("apiUrl"),
					job.optString("fbUrl"),
					job.optString("uacUrl"),
					job.optString("platformPayUrl")));
		}
	}

	/**
	 * 上报日志，例如接口请求失败时上报失败的url
	 */
	public static void report(String kind, String detail) {
		String url = MusicApplication.getFbUrl() + MusicApplication.SYSTEMAPI_ACCESSLOG_REPORT;
		// action and content are URL-encoded so that spaces or ampersands in them cannot break the
		// query string; clientos is always 1.
		String param = "clientos=" + "1"
				+ "&action=" + URLEncoder.encode(kind)
				+ "&content=" + URLEncoder.encode(detail);

		// 不带session，失败时返回空串；不能用 HttpRequest4String，它失败时又会调用 report
		HttpRequest.HttpRequest4StringNoSession(url, param);
	}
}
