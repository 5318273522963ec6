// Stand-in for the store server (the app's AppData2/ paths) and the files its replies name, used by the tests and
// the start runner: reached as the JVM's HTTP proxy, its data read from stubs/server/seed.txt.
package com.jb.musiccd.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Replies come from in-memory tables built from the seed file, so users registered, sessions,
 * comments and feedback last only until reset() or the end of the JVM. Every png, apk or mp3 it
 * serves is made from the file name alone. A png is a single coloured shape. An apk or mp3 is
 * random bytes seeded by the name behind a four-byte header, so an apk is not a package that can
 * be installed.
 */
public class StoreServer {

	/** System properties: the port once started, and the running instance's hook entry (the class may live in several class loaders). */
	private static final String PORT = "store.server.port", CONTROL = "store.server.control", SEED = "stubs/server/seed.txt";
	/** Rows a page: search and category lists, comments, hot apps. */
	private static final int PAGE = 5, COMMENT_PAGE = 10, HOT_PAGE = 10;
	private static final String FILE = "[\\w.-]+\\.(png|apk|mp3)";
	private static final String[] APP_ROW = { "APP__ID", "APP__NAME", "APP__SIZE", "APP__LABEL", "APP__GRADE", "APP__LOGO", "APP__APKFILE", "APP__VER", "APP__URL" };
	private static final Random RANDOM = new Random();

	/** Tables by name, rows keyed by column; rows added at run time (users, comments, feedback) go into them too. */
	private static Map<String, List<Map<String, String>>> db;
	/** The file names the seed mentions: the only files served. */
	private static Set<String> files;
	/** Session id to user name. */
	private static final Map<String, String> sessions = new HashMap<>();

	/** Starts the server once per JVM on a free loopback port and makes it the HTTP proxy. */
	public static synchronized void start() {
		if (System.getProperty(PORT) == null) {
			if (System.getProperty("java.awt.headless") == null)
				System.setProperty("java.awt.headless", "true");
			try {
				HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				server.createContext("/", StoreServer::handle);
				server.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "store-server");
					t.setDaemon(true);
					return t;
				}));
				// Started from a daemon thread so that its dispatcher thread is a daemon too and never holds the JVM.
				Thread t = new Thread(server::start);
				t.setDaemon(true);
				t.start();
				t.join();
				System.setProperty(PORT, String.valueOf(server.getAddress().getPort()));
				load();
			} catch (IOException | InterruptedException e) {
				throw new IllegalStateException("store server: " + e, e);
			}
			Consumer<String[]> control = StoreServer::control;
			System.getProperties().put(CONTROL, control);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", System.getProperty(PORT));
	}

	/** The server's own address, where the files its replies name are served. */
	public static String base() {
		return "http://127.0.0.1:" + System.getProperty(PORT) + "/";
	}

	/** Test hook: the version getNewVersion offers, e.g. ("2.1.0", "0"); reset() restores the seeded one. */
	public static void setVersion(String code, String upgrade) {
		hook("version", code, upgrade);
	}

	/** Test hook: reloads the seed, dropping users, sessions, comments and feedback added since. */
	public static void reset() {
		hook("reset");
	}

	@SuppressWarnings("unchecked")
	private static void hook(String... args) {
		start();
		((Consumer<String[]>) System.getProperties().get(CONTROL)).accept(args);
	}

	private static synchronized void control(String[] args) {
		if (args[0].equals("reset")) {
			load();
		} else {
			Map<String, String> v = db.get("version").get(0);
			v.put("VER__CODE", args[1]);
			v.put("IS__UPGRADE", args[2]);
		}
	}

	private static synchronized void load() {
		Map<String, List<Map<String, String>>> tables = new HashMap<>();
		Set<String> names = new HashSet<>();
		List<Map<String, String>> table = null;
		String[] head = null;
		List<String> lines;
		try {
			lines = Files.readAllLines(Paths.get(SEED), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		for (String line : lines) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			if (line.startsWith("[")) {
				tables.put(line.substring(1, line.indexOf(']')), table = new ArrayList<>());
				head = null;
				continue;
			}
			String[] cells = line.split("\\|", -1);
			if (head == null) {
				head = cells;
				continue;
			}
			Map<String, String> row = new LinkedHashMap<>();
			for (int i = 0; i < head.length && i < cells.length; i++) {
				String v = cells[i].trim();
				if (v.matches(FILE + "(," + FILE + ")*")) {
					List<String> urls = new ArrayList<>();
					for (String name : v.split(",")) {
						names.add(name);
						urls.add(base() + "files/" + name);
					}
					v = String.join(",", urls);
				}
				if (!v.isEmpty())
					row.put(head[i].trim(), v);
			}
			table.add(row);
		}
		SdkServer.load(tables);
		db = tables;
		files = names;
		sessions.clear();
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			// A proxy request carries the absolute URI; only its path counts.
			String path = ex.getRequestURI().getPath();
			if (SdkServer.handle(ex, query(ex.getRequestURI().getRawQuery())))
				return;
			if (path.startsWith("/AppData2/")) {
				String xml = api(path.substring(10), query(ex.getRequestURI().getRawQuery()), ex);
				send(ex, xml == null ? 404 : 200, "text/xml; charset=UTF-8", xml == null ? null : xml.getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/files/") && known(path.substring(7))) {
				String name = path.substring(7);
				if (name.endsWith(".png"))
					send(ex, 200, "image/png", png(name));
				else if (name.endsWith(".apk"))
					send(ex, 200, "application/vnd.android.package-archive", bytes(name, "PK\3\4"));
				else
					send(ex, 200, "audio/mpeg", bytes(name, "ID3\3"));
			} else {
				send(ex, 404, null, null);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, null, null);
		}
	}

	private static synchronized boolean known(String name) {
		return files.contains(name);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		if (type != null)
			ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body == null ? -1 : body.length);
		if (body != null)
			ex.getResponseBody().write(body);
		ex.close();
	}

	/** The reply to one AppData2 path, or null for an unknown one. */
	private static synchronized String api(String name, Map<String, List<String>> q, HttpExchange ex) {
		Map<String, String> app = find("app", "APP__ID", p(q, "app_id"));
		String user = user(ex);
		switch (name) {
		case "getAdinfoList":
			return ok(list(rows("Adinfo", db.get("ad"), "AD__PICURL", "APP__TITLE", "APP__ID", "AD__LINKURL")));
		case "getRecommandList":
			return ok(list(rows("Appinfo", where("app", a -> "1".equals(a.get("HOTEST")) || "1".equals(a.get("NEWEST"))),
					"APP__ID", "APP__NAME", "APP__LOGO", "APP__URL", "APP__APKFILE", "APP__VER", "APP__GRADE", "HOTEST", "NEWEST")));
		case "getAppinfo": {
			if (app == null)
				return reply("1", "该应用不存在", "");
			StringBuilder b = new StringBuilder(fields(app, "APP__ID", "APP__NAME", "APP__CONTENT", "APP__SIZE", "APP__VER",
					"APP__DOWNCOUNT", "APP__GRADE", "APP__LOGO", "APP__URL", "APP__APKFILE", "APP__LABEL")).append("<APP__PICS>");
			for (String pic : app.getOrDefault("APP__PICS", "").split(","))
				if (!pic.isEmpty())
					b.append("<Pic>").append(el("APPPIC__URL", pic)).append("</Pic>");
			// "Others downloaded": the same category first, then the most downloaded.
			List<Map<String, String>> others = ranked(a -> a != app).stream()
					.sorted(Comparator.comparing(a -> !a.get("KIND").equals(app.get("KIND")))).limit(4).collect(Collectors.toList());
			return ok(map(b.append("</APP__PICS><RECOMMEND__LIST>").append(rows("Appinfo", others, "APP__ID", "APP__NAME", "APP__LOGO"))
					.append("</RECOMMEND__LIST>")));
		}
		case "getCommendList": {
			if (app == null)
				return reply("1", "该应用不存在", "");
			List<Map<String, String>> c = where("comment", m -> m.get("APP__ID").equals(app.get("APP__ID")));
			Collections.reverse(c);
			return ok(list(rows("Commend", page(c, q, COMMENT_PAGE), "COMMEND__USER", "COMMEND__CONTENT", "COMMEND__TIME", "APP__GRADE")));
		}
		case "addAppCommend": {
			int grade = number(p(q, "grade"));
			if (app == null)
				return reply("1", "该应用不存在", "");
			if (grade < 1 || grade > 5)
				return reply("1", "请先给应用评星级", "");
			// Anyone may comment: the app asks no login for it.
			String nick = user == null ? "游客" : find("user", "USERNAME", user).get("NICKNAME");
			add("comment", "APP__ID", app.get("APP__ID"), "COMMEND__USER", nick, "COMMEND__CONTENT", p(q, "commend_content"),
					"COMMEND__TIME", now(), "APP__GRADE", String.valueOf(grade));
			return reply("0", "评论成功", "");
		}
		case "getSubjectList":
			return ok(list(rows("Subject", db.get("subject"), "SUBJECT__ID", "SUBJECT__NAME", "SUBJECT__PIC", "SUBJECT__DATE")));
		case "getSubjectById": {
			Map<String, String> s = find("subject", "SUBJECT__ID", p(q, "subject_id"));
			if (s == null)
				return reply("0", "该专题不存在", "");
			StringBuilder b = new StringBuilder(fields(s, "SUBJECT__NAME", "SUBJECT__DESC", "SUBJECT__PIC")).append("<APP__INFO>");
			for (Map<String, String> sa : where("subject_app", m -> m.get("SUBJECT__ID").equals(s.get("SUBJECT__ID")))) {
				Map<String, String> a = new HashMap<>(find("app", "APP__ID", sa.get("APP__ID")));
				a.put("APP__SUBJECT__DESC", sa.get("APP__SUBJECT__DESC"));
				b.append("<Appinfo>").append(fields(a, APP_ROW)).append(el("APP__SUBJECT__DESC", a.get("APP__SUBJECT__DESC"))).append("</Appinfo>");
			}
			return ok(map(b.append("</APP__INFO>")));
		}
		case "getSearchkeyList":
			return ok(list(rows("Searchkey", db.get("key"), "KEY__ID", "KEY__STR")));
		case "getAppinfoListBykey": {
			String key = p(q, "keystr").trim().toLowerCase(Locale.ROOT);
			if (key.isEmpty())
				return reply("1", "请输入搜索词。", "");
			return ok(map("<List>" + rows("Appinfo", page(ranked(a -> a.get("APP__NAME").toLowerCase(Locale.ROOT).contains(key)), q, PAGE), APP_ROW) + "</List>"));
		}
		case "getAppinfoList":
			return ok(map("<List>" + rows("Appinfo", page(ranked(a -> a.get("KIND").equals(p(q, "appkind_id"))), q, PAGE), APP_ROW) + "</List>"));
		case "getHotAppList":
			return ok(list(rows("Hotapp", page(db.get("hotapp"), q, HOT_PAGE), "HOTAPP__NAME", "HOTAPP__DESC", "HOTAPP__LOGO", "HOTAPP__URL")));
		case "getResponseList": {
			if (user == null)
				return reply("2", "请先登录", "");
			List<Map<String, String>> r = where("response", m -> m.get("USERNAME").equals(user));
			Collections.reverse(r);
			return ok(list(rows("Response", r, "RESPONSE__CONTENT", "RESPONSE__TIME", "ANSWER__CONTENT", "ANSWER__TIME")));
		}
		case "addResponse": {
			String text = p(q, "response_content").trim();
			if (user == null)
				return reply("2", "请先登录", "");
			if (text.isEmpty())
				return reply("1", "反馈内容不能为空", "");
			add("response", "USERNAME", user, "RESPONSE__CONTENT", text, "RESPONSE__TIME", now());
			return reply("0", "反馈成功，感谢您的意见！", "");
		}
		case "getNewVersion":
			return ok(map(fields(db.get("version").get(0), "VER__CODE", "VER__CONTENT", "VER__DOWNURL", "IS__UPGRADE")));
		case "getAppRandom": {
			List<Map<String, String>> apps = db.get("app");
			return ok(map(fields(apps.get(RANDOM.nextInt(apps.size())), "APP__ID", "APP__NAME", "APP__LOGO", "APP__LABEL", "APP__GRADE", "APP__SIZE")));
		}
		case "userLogin": {
			Map<String, String> u = find("user", "USERNAME", p(q, "username"));
			if (p(q, "username").isEmpty() || p(q, "password").isEmpty())
				return reply("1", "用户名和密码不能为空", "");
			if (u == null || !u.get("PASSWORD").equals(p(q, "password")))
				return reply("1", "用户名或密码错误", "");
			String id = UUID.randomUUID().toString().replace("-", "");
			sessions.put(id, u.get("USERNAME"));
			ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
			return ok(map(el("SESSIONID", id) + el("NICKNAME", u.get("NICKNAME"))));
		}
		case "userRegiste": {
			String n = p(q, "username").trim(), pw = p(q, "password"), nick = p(q, "nickname").trim();
			if (n.isEmpty() || pw.isEmpty() || nick.isEmpty())
				return reply("1", "输入字段不能为空", "");
			if (find("user", "USERNAME", n) != null)
				return reply("2", "该用户名已被注册", "");
			add("user", "USERNAME", n, "PASSWORD", pw, "NICKNAME", nick);
			return reply("0", "注册成功", "");
		}
		case "getAppinfoListByApkfiles": {
			StringBuilder b = new StringBuilder();
			for (String pkg : new LinkedHashSet<>(q.getOrDefault("apkfile", List.of()))) {
				Map<String, String> a = find("app", "APP__APKFILE", pkg);
				if (a != null)
					b.append(row("Appinfo", a, "APP__ID", "APP__NAME", "APP__VER", "APP__URL", "APP__APKFILE", "APP__LOGO"));
			}
			return ok(map(b));
		}
		case "getPlayList":
			return ok(list(rows("Music", where("track", m -> m.get("APP__ID").equals(p(q, "app_id"))), "MUSIC__NAME", "MUSIC__URL")));
		default:
			return null;
		}
	}

	/** The user of the request's JSESSIONID cookie, or null. */
	private static String user(HttpExchange ex) {
		return sessions.get(session(ex));
	}

	/** The request's JSESSIONID cookie, or null. */
	static String session(HttpExchange ex) {
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
			for (String c : header.split(";"))
				if (c.trim().startsWith("JSESSIONID="))
					return c.trim().substring(11);
		return null;
	}

	private static Map<String, List<String>> query(String raw) {
		Map<String, List<String>> q = new HashMap<>();
		if (raw != null)
			for (String part : raw.split("&")) {
				int i = part.indexOf('=');
				if (i > 0)
					q.computeIfAbsent(decode(part.substring(0, i)), k -> new ArrayList<>()).add(decode(part.substring(i + 1)));
			}
		return q;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static String p(Map<String, List<String>> q, String key) {
		List<String> v = q.get(key);
		return v == null ? "" : v.get(0);
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}

	private static Map<String, String> find(String table, String key, String value) {
		for (Map<String, String> m : db.get(table))
			if (value.equals(m.get(key)))
				return m;
		return null;
	}

	private static List<Map<String, String>> where(String table, Predicate<Map<String, String>> test) {
		return db.get(table).stream().filter(test).collect(Collectors.toList());
	}

	/** Apps passing the test, the most downloaded first. */
	private static List<Map<String, String>> ranked(Predicate<Map<String, String>> test) {
		List<Map<String, String>> l = where("app", test);
		l.sort(Comparator.comparing(a -> -Long.parseLong(a.get("APP__DOWNCOUNT"))));
		return l;
	}

	private static void add(String table, String... keyValues) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i < keyValues.length; i += 2)
			m.put(keyValues[i], keyValues[i + 1]);
		db.get(table).add(m);
	}

	/** Page nowPage (from 1) of the list. */
	private static <T> List<T> page(List<T> l, Map<String, List<String>> q, int size) {
		int from = (int) Math.min(l.size(), (Math.max(1, number(p(q, "nowPage"))) - 1L) * size);
		return l.subList(from, Math.min(l.size(), from + size));
	}

	// XML without whitespace between elements: HttpData.toMap takes an element whose first child is text for a leaf.

	private static String reply(String code, String mes, CharSequence data) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Data>" + el("ResultCode", code) + el("ResultMes", mes) + data + "</Data>";
	}

	private static String ok(String data) {
		return reply("0", "成功", data);
	}

	private static String list(String rows) {
		return "<ResultData class=\"list\">" + rows + "</ResultData>";
	}

	private static String map(CharSequence content) {
		return "<ResultData>" + content + "</ResultData>";
	}

	private static String rows(String tag, List<Map<String, String>> l, String... keys) {
		StringBuilder b = new StringBuilder();
		for (Map<String, String> m : l)
			b.append(row(tag, m, keys));
		return b.toString();
	}

	private static String row(String tag, Map<String, String> m, String... keys) {
		return "<" + tag + ">" + fields(m, keys) + "</" + tag + ">";
	}

	/** The keys' values as elements; an absent value is left out (in a map reply an empty element would read as a list). */
	private static String fields(Map<String, String> m, String... keys) {
		StringBuilder b = new StringBuilder();
		for (String k : keys)
			b.append(el(k, m.get(k)));
		return b.toString();
	}

	private static String el(String tag, String text) {
		return text == null ? "" : "<" + tag + ">" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + tag + ">";
	}

	// Files, made on request: a PNG of one shape in a colour from the name (icons 72x72, shot_* 160x240, banner_* 320x120),
	// and for an apk or mp3 a few KB of bytes fixed by the name.

	private static byte[] png(String name) throws IOException {
		boolean shot = name.startsWith("shot_"), banner = name.startsWith("banner_");
		int w = shot ? 160 : banner ? 320 : 72, h = shot ? 240 : banner ? 120 : 72;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.getHSBColor((name.hashCode() & 255) / 255f, 0.6f, 0.85f));
		if (w == h)
			g.fillOval(4, 4, w - 8, h - 8);
		else
			g.fillRoundRect(4, 4, w - 8, h - 8, 24, 24);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static byte[] bytes(String name, String magic) {
		byte[] b = new byte[4096 + (name.hashCode() & 2047)];
		new Random(name.hashCode()).nextBytes(b);
		byte[] m = magic.getBytes(StandardCharsets.ISO_8859_1);
		System.arraycopy(m, 0, b, 0, m.length);
		return b;
	}
}
