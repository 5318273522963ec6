/*
 * Sends HTTP requests built from a server address, a path and a query string, and reads the whole
 * reply body as text. The JSON overloads can also parse that text. The shorter overloads fill in
 * the server from MusicApplication and 10000 ms connect and read timeouts, then delegate to the
 * six-argument methods. The session cookie is shared through MusicApplication: a login request
 * stores the JSESSIONID Set-Cookie value, and every session request sends it back. When a JSON
 * reply carries exId -33, the code logs in again through UserApi and repeats the request once. Any
 * other exId is raised as MusicException.
 */
package com.fenberen.imuapp.utils;

import com.fenberen.imuapp.app.MusicApplication;
import com.fenberen.imuapp.app.MusicException;
import com.fenberen.imuapp.sdk.SystemApi;
import com.fenberen.imuapp.sdk.UserApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class HttpRequest {

	public static JSONObject HttpRequest4JsonObj(String baseUrl, String param,
			boolean isLogin) throws IOException, MusicException {
		return HttpRequest4JsonObj(baseUrl, param,
				10000, 10000,
				isLogin);
	}

	public static String HttpRequest4String(String baseUrl, String param,
			boolean isLogin) throws IOException {
		String server = MusicApplication.getServer();
		return HttpRequest4String(server, baseUrl, param,
				10000, 10000,
				isLogin);
	}

	public static JSONObject HttpRequest4JsonObj(String baseUrl, String param,
			int connect_timeout, int read_timeout, boolean isLogin)
			throws IOException, MusicException {
		String server = MusicApplication.getServer();
		return HttpRequest4JsonObj(server, baseUrl, param,
				connect_timeout, read_timeout,
				isLogin);
	}

	/**
	 * Returns the parsed reply when it has no exId. It returns null when the retry after -33 still
	 * carries an exId, or when an error other than IOException or MusicException occurs.
	 */
	public static JSONObject HttpRequest4JsonObj(String server, String baseUrl,
			String param, int connect_timeout, int read_timeout, boolean isLogin)
			throws IOException, MusicException {
		JSONObject retObj = null;

		try {
			String retStr = HttpRequest4String(server, baseUrl, param,
					connect_timeout, read_timeout,
					isLogin);

			retObj = new JSONObject(retStr);
			// In org.json, isNull is true when the key is absent or holds JSON null, so a reply
			// without exId counts as success.
			if (retObj.isNull("exId") == false) {
				// exId is read as a string and parsed. A non-numeric value throws
				// NumberFormatException, which the generic catch below turns into a null result.
				int exid = Integer.valueOf(retObj.getString("exId"));
				String desc = retObj.getString("exDesc");
				if (exid == -33) {
					// session过期了，重新登陆,登陆成功则返回请求，登陆失败则直接返回错误信息
					if (MusicApplication.getAccountType() == null
							|| MusicApplication.getAccountType().length() == 0)
						throw new MusicException(-33, desc);
					// A failed login is swallowed here, so the retry still runs. If the retry
					// reply also carries an exId, the result is null.
					try {
						if (MusicApplication.getAccountType()
								.equalsIgnoreCase("0"))
							// 当前的登陆方式是IMSI登陆
							UserApi.login(MusicApplication.getImsi(),
									MusicApplication.getProductType(),
									MusicApplication.getSource(),
									MusicApplication.getVersion(),
									MusicApplication.getSecret());
						else
							UserApi.login(MusicApplication.getAccount(),
									MusicApplication.getAccountType(),
									MusicApplication.getProductType(),
									MusicApplication.getImsi(),
									MusicApplication.getSource(),
									MusicApplication.getVersion());
					} catch (Exception e) {
					}

					// The retry uses the same arguments. It reads the session id from
					// MusicApplication again when building the Cookie header.
					String retryStr = HttpRequest4String(server, baseUrl, param,
							connect_timeout,
							read_timeout, isLogin);

					retObj = new JSONObject(retryStr);

					// 第二次请求仍然返回错误,停止继续获取
					if (retObj.isNull("exId") == false) {
						retObj = null;
					}
				} else {
					throw new MusicException(exid, desc);
				}
			}
		} catch (IOException ioe) {
			// IOException and MusicException are rethrown so that the catch-all below does not
			// swallow them and turn them into null.
			throw ioe;
		} catch (MusicException me) {
			throw me;
		} catch (Exception e) {
			// Other failures, such as a JSONException from an empty or non-JSON body, end in a
			// null result.
			e.printStackTrace();
			retObj = null;
		}
		return retObj;
	}

	/**
	 * The parts are joined without separators, so param must already start the query. For example,
	 * param "?a=1" ends as "?a=1&Network=x&NetworkType=y". Each body line is prefixed with a
	 * newline, so a non-empty result starts with "\n".
	 */
	public static String HttpRequest4String(String server, String baseUrl,
			String param, int connect_timeout, int read_timeout, boolean isLogin)
			throws IOException {
		String urlName = server + baseUrl + param + "&" + "Network"
				+ "=" + MusicApplication.getNetworkStatus() + "&"
				+ "NetworkType" + "=" + MusicApplication.getNetworkType();

		String retString = "";
		URL authUrl;
		try {
			authUrl = new URL(urlName);
			URLConnection conn = authUrl.openConnection();

			System.setProperty("http.keepAlive", "false");
			conn
					.setRequestProperty("accept",
							"*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn
					.setRequestProperty("user-agent",
							"android2.1;en-us;mot-xt800;480*854");
			conn.setConnectTimeout(connect_timeout);
			conn.setReadTimeout(read_timeout);

			// 设置代理
			String apn = MusicApplication.getAPN();
			// The proxy is set only for the cmwap APN, and cleared again on another network.
			if (apn != null && apn.compareToIgnoreCase("cmwap") == 0) {
				Properties prop = System.getProperties();
				prop.setProperty("http.proxyHost", "10.0.0.172");
				prop.setProperty("http.proxyPort", "80");
			} else if ("10.0.0.172".equals(System.getProperty("http.proxyHost"))) {
				System.clearProperty("http.proxyHost");
				System.clearProperty("http.proxyPort");
			}

			// 设置cookie
			String session = MusicApplication.getSessionId();
			// Only the text before the first ';' is sent. A stored "JSESSIONID=abc; Path=/" is
			// sent as "JSESSIONID=abc;".
			if (session != null && session.length() > 0) {
				String[] sessionParts = session.split(";");
				conn.setRequestProperty("Cookie", sessionParts[0] + ";");
			}

			// 建立连接
			conn.connect();

			// 自动检测编码格式
			String charSet;
			// The content type is guessed from the leading bytes of the stream, falling back to
			// the Content-Type header. For "text/html; charset=GBK" the charset becomes "GBK".
			// With no charset, utf-8 is used.
			String type = URLConnection.guessContentTypeFromStream(conn
					.getInputStream());
			if (type == null)
				type = conn.getContentType();
			if (type != null && type.indexOf("charset=") > 0)
				charSet = type.substring(type.indexOf("charset=") + 8);
			else
				charSet = "utf-8";

			// Only login requests update the session. The first Set-Cookie value containing
			// JSESSIONID replaces the stored one. Header keys are checked for null because the
			// status line is keyed by null.
			if (isLogin) {
				Map<String, List<String>> headers = conn.getHeaderFields();
				Iterator<String> i = headers.keySet().iterator();
				while (i.hasNext()) {
					String key = i.next();
					if (key != null
							&& key.compareToIgnoreCase("Set-Cookie") == 0) {
						List<String> sessions = headers.get(key);
						for (int j = 0; j < sessions.size(); j++) {
							if (sessions.get(j).contains("JSESSIONID")) {
								MusicApplication.setSessionId(sessions.get(j));
								break;
							}
						}
					}
				}
			}

			BufferedReader in = new BufferedReader(new InputStreamReader(conn
					.getInputStream(), charSet));
			String line;

			// A body with lines "a" and "b" becomes "\na\nb".
			while ((line = in.readLine()) != null) {
				retString += "\n" + line;
			}
			in.close();
		} catch (IOException ioe) {
			// The full URL is reported as a failed API call, and errors from the report itself are
			// ignored. The original IOException is then rethrown.
			try {
				SystemApi.report("ApiFailed", urlName);
			} catch (Exception e) {
			}
			throw ioe;
		} catch (OutOfMemoryError oe) {
			// For OutOfMemoryError and other non-IO failures, whatever text was read so far is
			// returned, possibly "".
			oe.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retString;
	}

	/**
	 * Uses baseUrl + param as given, with no server prefix, network parameters, cookie or proxy
	 * handling, and 3000 ms timeouts. gb2312 is used when no charset is declared. Every exception
	 * is swallowed, returning the text read so far.
	 */
	public static String HttpRequest4StringNoSession(String baseUrl,
			String param) {
		String urlName = baseUrl + param;
		String retString = "";
		URL authUrl;
		try {
			authUrl = new URL(urlName);
			URLConnection conn = authUrl.openConnection();
			conn
					.setRequestProperty("accept",
							"*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn
					.setRequestProperty("user-agent",
							"android2.1;en-us;mot-xt800;480*854");
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			// 建立连接
			conn.connect();
			// 自动检测编码格式
			String charSet = "gb2312";
			String type = URLConnection.guessContentTypeFromStream(conn
					.getInputStream());
			if (type == null)
				type = conn.getContentType();

			if (type != null && type.indexOf("charset=") > 0)
				charSet = type.substring(type.indexOf("charset=") + 8);

			BufferedReader in = new BufferedReader(new InputStreamReader(conn
					.getInputStream(), charSet));
			String line;
			while ((line = in.readLine()) != null) {
				retString += "\n" + line;
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retString;
	}

}
