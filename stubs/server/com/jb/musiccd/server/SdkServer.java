// Stand-in for the server of the bundled music-service SDK (com.fenberen.imuapp): PropertiesQuery, Login, LoginForThirdParty,
// auth.do, uac, the _access.jpg / _report.jpg statistics and the billing page. Requests to *.musicservice.example reach it
// through StoreServer (the JVM's HTTP proxy); its seed is the sdk_* tables of stubs/server/seed.txt, reset with the store's.
package com.jb.musiccd.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkServer {

	/** System property: the running instance's hook entry (the class may live in several class loaders). */
	private static final String CONTROL = "sdk.server.control";

	/** The store server's tables; rows added at run time (users, favourites, feedback, shares, logs, paid orders) go into them too. */
	private static Map<String, List<Map<String, String>>> db;
	/** Session id to user id. */
	private static final Map<String, String> sessions = new HashMap<>();

	/** Called by StoreServer with each (re)load of the seed. */
	static synchronized void load(Map<String, List<Map<String, String>>> tables) {
		for (String t : new String[] { "sdk_favorite", "sdk_feedback", "sdk_share", "sdk_log", "sdk_paid" })
			tables.put(t, new ArrayList<>());
		db = tables;
		sessions.clear();
		Function<String[], Object> control = SdkServer::control;
		System.getProperties().put(CONTROL, control);
	}

	/** Test hook: the billing page shows that order as paid. */
	public static void setPaid(String orderId) {
		hook("paid", orderId);
	}

	/** Test hook: the statistics requests received (path and query), oldest first. */
	@SuppressWarnings("unchecked")
	public static List<String> recorded() {
		return (List<String>) hook("recorded");
	}

	@SuppressWarnings("unchecked")
	private static Object hook(String... args) {
		StoreServer.start();
		return ((Function<String[], Object>) System.getProperties().get(CONTROL)).apply(args);
	}

	private static synchronized Object control(String[] args) {
		if (args[0].equals("paid"))
			return add("sdk_paid", "ORDER_ID", args[1]);
		return rows("sdk_log", m -> true).stream().map(m -> m.get("LINE")).collect(Collectors.toList());
	}

	/** Answers a request to a musicservice host; false for any other request. */
	static boolean handle(HttpExchange ex, Map<String, List<String>> q) throws IOException {
		URI uri = ex.getRequestURI();
		if (uri.getHost() == null || !uri.getHost().endsWith(".musicservice.example"))
			return false;
		String name = uri.getPath().substring(uri.getPath().lastIndexOf('/') + 1);
		if (name.equals("_access.jpg") || name.equals("_report.jpg")) {
			synchronized (SdkServer.class) {
				add("sdk_log", "LINE", name + "?" + uri.getRawQuery());
			}
			send(ex, 200, "image/jpeg", "");
		} else if (name.equals("pay")) {
			send(ex, 200, "text/html; charset=UTF-8", payPage());
		} else {
			JSONObject answer;
			try {
				answer = answer(name, q, ex);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			send(ex, answer == null ? 404 : 200, "application/json; charset=UTF-8", answer == null ? "" : answer.toString());
		}
		return true;
	}

	/** The billing stand-in: the page reads the order through WebViewActivity's "partner4java" bridge and reports it unpaid until a test's setPaid. */
	private static synchronized String payPage() {
		JSONArray paid = new JSONArray(rows("sdk_paid", m -> true).stream().map(m -> m.get("ORDER_ID")).collect(Collectors.toList()));
		return "<html><body><script>var paid = " + paid + ";\npartner4java.processPay(JSON.stringify(paid.indexOf(partner4java.getOrderId()) < 0"
				+ " ? {Result: '2', Note: '未支付'} : {Result: '0', Note: '支付成功'}));</script></body></html>";
	}

	private static synchronized JSONObject answer(String name, Map<String, List<String>> q, HttpExchange ex) throws JSONException {
		switch (name) {
		case "PropertiesQuery": {
			JSONObject o = new JSONObject();
			for (Map<String, String> m : rows("sdk_property", m -> true))
				o.put(m.get("NAME"), m.get("VALUE"));
			return o;
		}
		case "Login": {
			if (!signed(q, "IMSI", "Timestamp", "ClientType", "ProductType"))
				return error(-1, "签名错误");
			Map<String, String> u = first("sdk_user", m -> p(q, "IMSI").equals(m.get("IMSI")));
			return login(u != null ? u : newUser("IMSI", p(q, "IMSI")), ex);
		}
		case "LoginForThirdParty": {
			if (p(q, "Id").isEmpty() || p(q, "ThirdPartyType").isEmpty())
				return error(-2, "第三方账号不能为空");
			Map<String, String> u = first("sdk_user", m -> p(q, "Id").equals(m.get("THIRD_ID")) && p(q, "ThirdPartyType").equals(m.get("THIRD_PARTY_TYPE")));
			return login(u != null ? u : newUser("THIRD_ID", p(q, "Id"), "THIRD_PARTY_TYPE", p(q, "ThirdPartyType")), ex);
		}
		case "auth.do":
			return auth(p(q, "cmd"), q, user(ex));
		case "uac":
			return uac(p(q, "cmd"), q);
		default:
			return null;
		}
	}

	/** The per-user commands: the session's user, never the UserId sent. */
	private static JSONObject auth(String cmd, Map<String, List<String>> q, String user) throws JSONException {
		if (user == null)
			return error(-33, "session过期了");
		String track = p(q, "TrackId");
		Predicate<Map<String, String>> mine = m -> m.get("USER_ID").equals(user);
		switch (cmd) {
		case "actionFeedback":
			add("sdk_feedback", "USER_ID", user, "TRACK_ID", track, "ACTION", p(q, "Action"), "PLAYED_TIME", p(q, "PlayedTime"));
			// 喜欢 (action 0) puts the track into the favourites.
			if (p(q, "Action").equals("0") && first("sdk_track", t -> t.get("TRACK_ID").equals(track)) != null
					&& first("sdk_favorite", mine.and(m -> m.get("TRACK_ID").equals(track))) == null)
				add("sdk_favorite", "USER_ID", user, "TRACK_ID", track);
			return new JSONObject().put("result", 0);
		case "addMusicToFavorities":
			if (first("sdk_track", t -> t.get("TRACK_ID").equals(track)) == null)
				return error(-3, "歌曲不存在");
			if (first("sdk_favorite", mine.and(m -> m.get("TRACK_ID").equals(track))) != null)
				return error(-4, "已经收藏过了");
			add("sdk_favorite", "USER_ID", user, "TRACK_ID", track);
			return new JSONObject().put("result", 0);
		case "removeMusicFromFavorities":
			if (!db.get("sdk_favorite").removeIf(mine.and(m -> m.get("TRACK_ID").equals(track))))
				return error(-5, "没有收藏这首歌");
			return new JSONObject().put("result", 0);
		case "queryRadioFavorities": {
			JSONArray list = new JSONArray();
			List<Map<String, String>> fav = rows("sdk_favorite", mine);
			for (Map<String, String> f : page(fav, q)) {
				Map<String, String> t = first("sdk_track", m -> m.get("TRACK_ID").equals(f.get("TRACK_ID")));
				JSONObject o = new JSONObject().put("trackId", Integer.parseInt(t.get("TRACK_ID"))).put("title", t.get("TITLE")).put("creator", t.get("CREATOR"));
				list.put(p(q, "ReturnLRC").equals("1") ? o.put("lrc", t.get("LRC")) : o);
			}
			return new JSONObject().put("total", fav.size()).put("list", list);
		}
		default:
			return error(-6, "未知命令");
		}
	}

	/** The signed user-account-center commands. */
	private static JSONObject uac(String cmd, Map<String, List<String>> q) throws JSONException {
		switch (cmd) {
		case "add_share":
			if (!signed(q, "UserId", "Content", "Auth_Type", "Timestamp"))
				return error(-1, "签名错误");
			add("sdk_share", "USER_ID", p(q, "UserId"), "CONTENT", p(q, "Content"), "AUTH_TYPE", p(q, "Auth_Type"));
			return new JSONObject().put("result", 0).put("shareId", db.get("sdk_share").size());
		case "get_follows": {
			if (!signed(q, "RelationType", "UserId", "Auth_Type", "Timestamp"))
				return error(-1, "签名错误");
			List<Map<String, String>> f = rows("sdk_follow", m -> m.get("USER_ID").equals(p(q, "UserId")) && m.get("RELATION_TYPE").equals(p(q, "RelationType")));
			JSONArray list = new JSONArray();
			for (Map<String, String> m : page(f, q))
				list.put(new JSONObject().put("name", m.get("NAME")));
			return new JSONObject().put("total", f.size()).put("list", list);
		}
		default:
			return error(-6, "未知命令");
		}
	}

	/** Whether Sig is the HMAC-SHA1 (Base64) of the keys' values joined by "__", keyed with the ProductType's secret. */
	private static boolean signed(Map<String, List<String>> q, String... keys) {
		Map<String, String> product = first("sdk_product", m -> m.get("PRODUCT_TYPE").equals(p(q, "ProductType")));
		if (product == null)
			return false;
		StringJoiner data = new StringJoiner("__");
		for (String k : keys)
			data.add(p(q, k));
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(product.get("SECRET").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			byte[] sig = Base64.getEncoder().encode(mac.doFinal(data.toString().getBytes(StandardCharsets.UTF_8)));
			return MessageDigest.isEqual(sig, p(q, "Sig").getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> newUser(String... keyValues) {
		int id = 1 + rows("sdk_user", m -> true).stream().mapToInt(m -> Integer.parseInt(m.get("USER_ID"))).max().orElse(1000);
		Map<String, String> u = add("sdk_user", keyValues);
		u.put("USER_ID", String.valueOf(id));
		u.put("NICKNAME", "用户" + id);
		return u;
	}

	private static JSONObject login(Map<String, String> u, HttpExchange ex) throws JSONException {
		String id = UUID.randomUUID().toString().replace("-", "");
		sessions.put(id, u.get("USER_ID"));
		ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
		return new JSONObject().put("userId", Integer.parseInt(u.get("USER_ID"))).put("nickName", u.get("NICKNAME"));
	}

	/** The user of the request's JSESSIONID cookie, or null. */
	private static String user(HttpExchange ex) {
		return sessions.get(StoreServer.session(ex));
	}

	private static JSONObject error(int id, String desc) throws JSONException {
		return new JSONObject().put("exId", String.valueOf(id)).put("exDesc", desc);
	}

	private static String p(Map<String, List<String>> q, String key) {
		List<String> v = q.get(key);
		return v == null ? "" : v.get(0);
	}

	/** Page Page (from 1) of Pagesize rows. */
	private static <T> List<T> page(List<T> l, Map<String, List<String>> q) {
		int size = Math.max(1, number(p(q, "Pagesize"))), from = (int) Math.min(l.size(), (Math.max(1, number(p(q, "Page"))) - 1L) * size);
		return l.subList(from, Math.min(l.size(), from + size));
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static List<Map<String, String>> rows(String table, Predicate<Map<String, String>> test) {
		return db.get(table).stream().filter(test).collect(Collectors.toList());
	}

	private static Map<String, String> first(String table, Predicate<Map<String, String>> test) {
		List<Map<String, String>> l = rows(table, test);
		return l.isEmpty() ? null : l.get(0);
	}

	private static Map<String, String> add(String table, String... keyValues) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i < keyValues.length; i += 2)
			m.put(keyValues[i], keyValues[i + 1]);
		db.get(table).add(m);
		return m;
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		if (b.length > 0)
			ex.getResponseBody().write(b);
		ex.close();
	}
}
