/*
 * Stand-in for the portal's servers: portal.example, transact.example, upload.example, updates.example,
 * customer.example, the weather hosts, the search and map pages, 203.0.113.10 and 203.0.113.20:9080,
 * and for the weibo service's comment API (weibo.example).
 * One small HTTP server (JDK and gson) on 127.0.0.1 that takes plain and proxy-form requests and answers
 * each URL the app requests from its data file (stubs/portal/portal-data.json, or the file named by
 * -Dportal.data), keeping what the app posts for as long as it runs. Each start reads the file afresh.
 */
package portal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class PortalServer {
	static final String PIC = "http://portal.example/jmportal/pic/";
	static final String SEP = "#_jmportal_#";
	/** The start of a plain HTML page (no script or style), up to the body. */
	static final String PAGE = "<html><head><meta http-equiv='Content-Type' content='text/html; charset=utf-8'/></head><body>";
	static final String SINA_TIME = "EEE MMM dd HH:mm:ss Z yyyy";
	static final TimeZone ZONE = TimeZone.getTimeZone("GMT+08:00");
	/** Reads and writes JSON: objects as maps, arrays as lists, numbers as Long or Double; nulls and '<', '&' written as they are. */
	static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).serializeNulls().disableHtmlEscaping().create();
	static final Comparator<Map<String, Object>> NEWEST = new Comparator<Map<String, Object>>() {
		public int compare(Map<String, Object> a, Map<String, Object> b) {
			return Long.compare(ms(s(b, "time")), ms(s(a, "time")));
		}
	};

	/** The data, read from the file at start; what the app posts is added to it. */
	public final Map<String, Object> data;
	private final HttpServer server;
	private final ServerSocket front;
	private final Thread accept;
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<String, String[]> sessions = new HashMap<String, String[]>();
	private final Map<String, Integer> visits = new HashMap<String, Integer>();
	private final Random random = new Random();
	private int nextId = 100000;

	public static PortalServer start(int port) throws IOException {
		return new PortalServer(port);
	}

	public static void main(String[] args) throws IOException {
		PortalServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
		System.out.println("portal stand-in listening on 127.0.0.1:" + s.port());
	}

	@SuppressWarnings("unchecked")
	private PortalServer(int port) throws IOException {
		String name = System.getProperty("portal.data");
		File f = new File(name != null ? name : "stubs/portal/portal-data.json");
		if (name == null && !f.exists()) f = new File("portal-data.json");
		data = (Map<String, Object>) GSON.fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), Object.class);
		InetAddress local = InetAddress.getByName("127.0.0.1");
		front = new ServerSocket();
		front.setReuseAddress(true);
		front.bind(new InetSocketAddress(local, port), 50);
		server = HttpServer.create(new InetSocketAddress(local, 0), 50);
		server.createContext("/", this::handle);
		server.start();
		accept = new Thread("portal front") {
			public void run() {
				while (!front.isClosed()) {
					try {
						final Socket c = front.accept();
						Thread t = new Thread("portal relay") {
							public void run() {
								relay(c);
							}
						};
						t.setDaemon(true);
						t.start();
					} catch (IOException e) {
						// closed by stop()
					}
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
	}

	public int port() {
		return front.getLocalPort();
	}

	public void stop() {
		try {
			front.close();
		} catch (IOException e) {
			// already closed
		}
		try {
			accept.join(5000); // the port is free only once the blocked accept has ended
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		server.stop(0);
	}

	/**
	 * The app puts raw text (UTF-8, spaces) into its query strings, which HttpServer refuses. The
	 * front port takes each connection, percent-encodes such bytes in the request line, asks for
	 * one request per connection, and relays to the HttpServer.
	 */
	private void relay(Socket c) {
		Socket s = null;
		try {
			s = new Socket(InetAddress.getByName("127.0.0.1"), server.getAddress().getPort());
			final InputStream in = c.getInputStream();
			final OutputStream to = s.getOutputStream();
			StringBuilder head = new StringBuilder();
			for (int b; !head.toString().endsWith("\r\n\r\n") && (b = in.read()) >= 0;) head.append((char) b);
			String[] lines = head.toString().split("\r\n");
			StringBuilder out = new StringBuilder(requestLine(lines[0])).append("\r\n");
			for (int k = 1; k < lines.length; k++) {
				if (!lines[k].toLowerCase(Locale.US).matches("(proxy-)?connection:.*")) out.append(lines[k]).append("\r\n");
			}
			to.write(out.append("Connection: close\r\n\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
			Thread body = new Thread("portal body") {
				public void run() {
					try {
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) > 0;) to.write(buf, 0, n);
					} catch (IOException e) {
						// the exchange is over
					}
				}
			};
			body.setDaemon(true);
			body.start();
			InputStream back = s.getInputStream();
			OutputStream o = c.getOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = back.read(buf)) > 0;) o.write(buf, 0, n);
			o.flush();
		} catch (IOException e) {
			// the client went away
		} finally {
			try {
				c.close();
				if (s != null) s.close();
			} catch (IOException e) {
				// closed
			}
		}
	}

	static String requestLine(String l) {
		int a = l.indexOf(' '), b = l.lastIndexOf(" HTTP/");
		if (a < 0 || b <= a) return l;
		String uri = l.substring(a + 1, b);
		StringBuilder u = new StringBuilder();
		for (int k = 0; k < uri.length(); k++) {
			char ch = uri.charAt(k);
			boolean escape = ch == '%' && k + 2 < uri.length() && hex(uri.charAt(k + 1)) >= 0 && hex(uri.charAt(k + 2)) >= 0;
			u.append(escape || ch > 0x20 && ch < 0x7f && "\"<>\\^`{|}[]%".indexOf(ch) < 0 ? String.valueOf(ch) : String.format("%%%02X", (int) ch));
		}
		return l.substring(0, a + 1) + u + l.substring(b);
	}

	// ---------------------------------------------------------------- plumbing

	static class Req {
		String method, path, name, cookie = "";
		Map<String, String> p = new HashMap<String, String>();
		List<String[]> fileNames = new ArrayList<String[]>();
		List<byte[]> fileData = new ArrayList<byte[]>();

		String p(String k) {
			String v = p.get(k);
			return v == null ? "" : v;
		}

		int i(String k, int d) {
			return (int) num(p(k), d);
		}
	}

	static class Ans {
		int code;
		String type;
		byte[] body;

		Ans(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}
	}

	private void handle(HttpExchange x) throws IOException {
		Ans a;
		try {
			Req q = new Req();
			q.method = x.getRequestMethod();
			q.path = x.getRequestURI().getPath();
			q.name = q.path.substring(q.path.lastIndexOf('/') + 1);
			form(x.getRequestURI().getRawQuery(), q.p);
			String c = x.getRequestHeaders().getFirst("Cookie");
			if (c != null) q.cookie = c;
			byte[] body = readAll(x.getRequestBody());
			String type = x.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				form(new String(body, StandardCharsets.ISO_8859_1), q.p);
			} else if (type != null && type.startsWith("multipart/form-data")) {
				multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), q);
			}
			a = route(q);
			if (a == null) a = text(404, "text/plain", "");
		} catch (Exception e) {
			e.printStackTrace();
			a = text(500, "text/plain", "");
		}
		x.getResponseHeaders().set("Content-Type", a.type);
		x.getResponseHeaders().set("Connection", "close");
		x.sendResponseHeaders(a.code, a.body.length == 0 ? -1 : a.body.length);
		OutputStream o = x.getResponseBody();
		o.write(a.body);
		o.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) b.write(buf, 0, n);
		return b.toByteArray();
	}

	/** Query or form text into m. Values may come percent-encoded (UTF-8) or raw. */
	static void form(String raw, Map<String, String> m) {
		if (raw == null) return;
		for (String kv : raw.split("&")) {
			if (kv.isEmpty()) continue;
			int e = kv.indexOf('=');
			m.put(dec(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : dec(kv.substring(e + 1)));
		}
	}

	static String dec(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			if (c == '+') {
				b.write(' ');
			} else if (c == '%' && k + 2 < s.length() && hex(s.charAt(k + 1)) >= 0 && hex(s.charAt(k + 2)) >= 0) {
				b.write(hex(s.charAt(k + 1)) * 16 + hex(s.charAt(k + 2)));
				k += 2;
			} else if (c < 256) {
				b.write(c);
			} else {
				byte[] u = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
				b.write(u, 0, u.length);
			}
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	static int hex(char c) {
		return Character.digit(c, 16);
	}

	/** Text fields of a multipart body go to q.p, file parts to q.fileNames / q.fileData. */
	static void multipart(byte[] body, String boundary, Req q) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = part.substring(0, h), value = part.substring(h + 4);
			if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
			String name = attr(head, "name"), file = attr(head, "filename");
			byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
			if (file == null) {
				q.p.put(name, new String(bytes, StandardCharsets.UTF_8));
			} else {
				String ct = head.toLowerCase(Locale.US).contains("content-type:") ? head.substring(head.toLowerCase(Locale.US).indexOf("content-type:") + 13).trim() : "";
				q.fileNames.add(new String[] { new String(file.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), ct });
				q.fileData.add(bytes);
			}
		}
	}

	static String attr(String head, String key) {
		int k = head.indexOf(" " + key + "=\"");
		if (k < 0) k = head.indexOf(";" + key + "=\"");
		if (k < 0) return null;
		k += key.length() + 3;
		return head.substring(k, head.indexOf('"', k));
	}

	static Ans text(int code, String type, String s) {
		return new Ans(code, type + ";charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
	}

	static Ans json(Object o) {
		return text(200, "application/json", GSON.toJson(o));
	}

	static Ans html(String s) {
		return text(200, "text/html", s);
	}

	// ---------------------------------------------------------------- data helpers

	static Map<String, Object> M(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
		return m;
	}

	static String s(Map<String, Object> m, String k) {
		Object v = m == null ? null : m.get(k);
		if (v == null) return "";
		if (v instanceof Double && (Double) v == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
		return v.toString();
	}

	/** The field's text, or d when it is empty. */
	static String s(Map<String, Object> m, String k, String d) {
		return s(m, k).isEmpty() ? d : s(m, k);
	}

	static long n(Map<String, Object> m, String k) {
		return num(s(m, k), 0);
	}

	static long num(String v, long d) {
		try {
			return Long.parseLong(v.trim());
		} catch (NumberFormatException e) {
			return d;
		}
	}

	@SuppressWarnings("unchecked")
	List<Map<String, Object>> L(String key) {
		Object v = data.get(key);
		if (v == null) data.put(key, v = new ArrayList<Object>());
		return (List<Map<String, Object>>) v;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> obj(Object v) {
		return (Map<String, Object>) v;
	}

	Map<String, Object> find(String list, String field, String value) {
		for (Map<String, Object> m : L(list)) if (s(m, field).equals(value)) return m;
		return null;
	}

	Map<String, Object> site() {
		return obj(data.get("site"));
	}

	static long ms(String time) {
		try {
			SimpleDateFormat f = new SimpleDateFormat(time.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm");
			f.setTimeZone(ZONE);
			return f.parse(time).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	static String fmt(long ms, String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
		f.setTimeZone(ZONE);
		return f.format(new Date(ms));
	}

	static String now() {
		return fmt(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
	}

	static String pic(String color, String name) {
		return PIC + color + "/" + name + ".jpg";
	}

	static String md5(String s) throws Exception {
		StringBuilder b = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x & 0xff));
		return b.toString();
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static List<Object> page(List<?> all, int page, int size) {
		List<Object> out = new ArrayList<Object>();
		for (int k = Math.max(page - 1, 0) * size; k < all.size() && out.size() < size; k++) out.add(all.get(k));
		return out;
	}

	static boolean more(List<?> all, int page, int size) {
		return all.size() > Math.max(page, 1) * size;
	}

	/** Articles of the given resources, pinned first, then by orderid (the article id) newest first. */
	List<Map<String, Object>> articles(List<String> resIds) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : L("articles")) if (resIds.contains(s(a, "res"))) out.add(a);
		Collections.sort(out, new Comparator<Map<String, Object>>() {
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				int t = Long.compare(n(b, "top"), n(a, "top"));
				return t != 0 ? t : Long.compare(n(b, "id"), n(a, "id"));
			}
		});
		return out;
	}

	List<Map<String, Object>> weibo(String res) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> w : L("weibo")) if (s(w, "res").equals(res)) out.add(w);
		Collections.sort(out, NEWEST);
		return out;
	}

	/** Newest item of a resource as {title, time, pic}: its newest article or weibo, else null. */
	String[] newest(Map<String, Object> r) {
		String id = s(r, "id");
		String[] best = null;
		for (Map<String, Object> a : L("articles")) {
			if (id.equals(s(a, "res")) && (best == null || ms(s(a, "time")) > num(best[1], 0))) {
				best = new String[] { s(a, "title"), String.valueOf(ms(s(a, "time"))), s(a, "pic").isEmpty() ? "" : pic(s(a, "pic"), s(a, "id") + "_title") };
			}
		}
		String t = s(r, "tempType");
		if ("4".equals(t) || "6".equals(t)) {
			List<Map<String, Object>> w = weibo("4".equals(t) && !r.containsKey("blogType") ? "0" : id);
			if (!w.isEmpty()) best = new String[] { s(w.get(0), "text"), String.valueOf(ms(s(w.get(0), "time"))), "" };
		}
		return best;
	}

	List<Map<String, Object>> children(String parent) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : L("resources")) if (s(r, "parent").equals(parent)) out.add(r);
		return out;
	}

	// ---------------------------------------------------------------- routes

	Ans route(Req q) throws Exception {
		String p = q.path, f = q.name;
		if (p.contains("/pic/")) {
			String[] part = p.substring(p.indexOf("/pic/") + 5).split("/");
			boolean guide = part.length > 1 && part[1].startsWith("guide");
			// Every picture URL gets a solid-colour PNG, whatever the picture's name and even
			// where the URL ends in .jpg; a picture server would send the stored image. The colour
			// is the path segment after /pic/. The size is 320×480 when the next segment starts
			// with "guide", otherwise 200×150.
			return png(part[0], guide ? 320 : 200, guide ? 480 : 150);
		}
		if (p.contains("/files/")) return stored(f);
		if (p.equals("/")) {
			StringBuilder b = new StringBuilder(PAGE + "<h3>" + esc(s(site(), "sitename")) + "</h3>");
			for (Map<String, Object> c : L("channels")) b.append("<p>").append(esc(s(c, "name"))).append("</p>");
			return html(b.append("</body></html>").toString());
		}
		// Any path ending in .apk gets a small zip holding only version.txt, with the site's
		// latestVersion and the asked path. It is served with the Android package type, but it is
		// not an installable package.
		if (p.endsWith(".apk")) return apk(q);
		if (p.startsWith("/data/sk/")) return weatherNow(f.replace(".html", ""));
		if (p.startsWith("/data/")) return weather(f.replace(".html", ""));
		// No stored avatar is looked up. The colour comes from the name's hash: the mask keeps
		// each byte at 0x7f or below, and adding 0x40 puts each channel between 0x40 and 0xbf. For
		// example, a hash whose low bytes are 0x12ab34 masks to 0x122b34 and gives 0x526b74.
		if (p.startsWith("/img/")) return png(String.format("%06x", (f.hashCode() & 0x7f7f7f) + 0x404040), 40, 40);
		if (p.contains("/client/")) return sharePage(f.split("_").length > 1 ? f.split("_")[1] : "");
		if (p.contains("/hudong/")) return hudongPage(q);
		if (p.contains("/plugins/feedback/")) return feedback(q, f);
		if (p.contains("/plugins/broke/")) return broke(q, f);
		// The search engines' result pages here list only portal articles that match the word,
		// each linked to its share page, rather than results from the web. /baidu names its box
		// "wd" and the other two name it "q".
		if (p.equals("/search") || p.equals("/baidu") || p.equals("/s")) return engine(q);
		// No map is drawn. The marker and direction pages only echo the title and the location,
		// origin and destination parameters as text.
		if (p.equals("/marker") || p.equals("/direction")) return html("<html><body><h3>" + esc(q.p("title").isEmpty() ? "路线" : q.p("title")) + "</h3><p>"
				+ esc(q.p("location") + q.p("origin") + " " + q.p("destination")) + "</p></body></html>");
		if (f.equals("comment.jsp")) return comment(q);
		if (p.contains("/transactinfo/")) return mailbox(q, f);
		if (f.equals("obt_site_state.jsp")) return siteState();
		if (f.equals("obt_weibo_name.jsp")) return json(M("name", s(site(), "weiboname")));
		if (f.equals("obt_sites.jsp")) return sites(q);
		if (f.equals("obt_site_guidepic.jsp")) return guide(q);
		if (f.equals("obt_count_num.jsp")) {
			Integer c = visits.get(q.p("uuid"));
			visits.put(q.p("uuid"), c = c == null ? 1 : c + 1);
			return json(M("count", c));
		}
		if (f.equals("obt_push_classfication.jsp")) return pushSorts(q);
		if (f.equals("obt_channel.jsp")) return channels();
		if (f.equals("obt_channelcate_firstpic_2.8.jsp")) return firstPic(q);
		if (f.equals("obt_son_cate_2.8.jsp")) return sonCate(q);
		if (f.equals("obt_cate_more_info.jsp") || f.equals("obt_cate_more_ipad.jsp")) return infoList(q, f.contains("ipad"));
		if (f.equals("obt_app_body.jsp") || f.equals("obt_app_body2.jsp") || f.equals("obt_art_body.jsp") || f.equals("obt_down.jsp")) {
			Map<String, Object> a = find("articles", "id", q.p("titleId").isEmpty() ? q.p("id") : q.p("titleId"));
			if (a == null) return f.equals("obt_down.jsp") || f.equals("obt_app_body2.jsp") ? pushPage(q) : null;
			Map<String, Object> r = find("resources", "id", s(a, "res"));
			// a picture resource's item (infotype 2) answers its picture and media, as the scene model reads them
			if (f.equals("obt_app_body.jsp") && "2".equals(s(r, "infotype")))
				return json(M("imgPath", pic(s(a, "pic"), s(a, "id") + "_big"), "videoPath", s(a, "video"), "audioPath", s(a, "audio")));
			return html(articlePage(a, q.p("color"), q.i("width", 320), s(a, "pic").isEmpty() ? Collections.<String>emptyList() : Arrays.asList(pic(s(a, "pic"), s(a, "id") + "_body")), f.equals("obt_art_body.jsp")));
		}
		if (f.equals("obt_pushinfo_body.jsp")) return pushPage(q);
		if (f.equals("obt_info_details.jsp")) {
			Map<String, Object> m = find("pushes", "id", q.p("titleId"));
			return m == null ? json(M("info", new ArrayList<Object>())) : json(M("info", Arrays.asList(pushItem(m, true))));
		}
		if (f.equals("obt_push_classfication_infolog.jsp")) return pushList(q);
		if (f.equals("obt_site_update.jsp")) return version(q);
		if (f.equals("obt_jsearch.jsp")) return search(q);
		if (f.equals("obt_bookcates_2.8.jsp") || f.equals("obt_bookcates_son_2.8.jsp") || f.equals("obt_cate_search.jsp")) return catalogue(q, f);
		if (f.equals("obt_weibo_info.jsp") || f.equals("obt_weiboQQSina_info.jsp")) return weiboList(q, f.contains("QQSina"));
		if (f.equals("obt_weibo_comment.jsp")) return weiboComments(q);
		if (p.equals("/api/t/comment")) return weiboComment(q);
		if (f.equals("obt_user.jsp")) return user(q);
		if (f.equals("obt_feedback.jsp")) return feedback(q, "submit.do");
		if (f.equals("obt_offlineList.jsp")) return offlineList();
		if (f.equals("obt_offline.jsp")) return offlineZip(q);
		return null;
	}

	// ---------------------------------------------------------------- start-up and home

	Ans siteState() {
		Map<String, Object> s = site();
		return json(M("weibo", s.get("weibo"), "sendweibo", s.get("sendweibo"), "weibotype", s.get("weibotype"), "jsearch", s(s, "jsearch"),
				"booksites", s.get("booksites"), "sitename", s(s, "sitename"), "function", data.get("function")));
	}

	/** The whole site list on page 1 (the app stores that reply as its site list). */
	Ans sites(Req q) {
		List<Object> out = new ArrayList<Object>();
		if (q.i("nowpage", 1) <= 1) {
			for (Map<String, Object> m : L("sites")) {
				out.add(M("siteId", n(m, "siteId"), "siteLogoUrl", pic(s(m, "color"), "site" + s(m, "siteId")), "siteName", s(m, "name"), "siteAbout", s(m, "about")));
			}
		}
		return json(M("site", out));
	}

	/** "{}" when the client already holds the current guide pictures, else the three pictures. */
	Ans guide(Req q) {
		String v = s(site(), "guideVersion");
		if (v.equals(q.p("siteVersion"))) return text(200, "application/json", "{}");
		Map<String, Object> m = M("siteVersion", n(site(), "guideVersion"));
		List<Map<String, Object>> g = L("guide");
		for (int k = 0; k < g.size(); k++) {
			m.put("guidePic" + (k + 1), pic(s(g.get(k), "color"), "guide" + (k + 1)));
			m.put("title" + (k + 1), Base64.getEncoder().encodeToString(s(g.get(k), "title").getBytes(StandardCharsets.UTF_8)));
		}
		return json(m);
	}

	/** All live categories, plus a state "0" entry for each id the client holds that is retired. */
	Ans pushSorts(Req q) {
		List<String> held = Arrays.asList(q.p("classficationIds").split(","));
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> m : L("pushSorts")) {
			if ("1".equals(s(m, "state")) || held.contains(s(m, "id"))) {
				out.add(M("id", s(m, "id"), "name", s(m, "name"), "orderId", s(m, "order"), "publicSort", s(m, "public"), "state", s(m, "state")));
			}
		}
		return json(M("classfications", out));
	}

	Map<String, Object> resourceEntry(Map<String, Object> r, int order) {
		return M("resourId", n(r, "id"), "resourceName", s(r, "name"), "orderId", order, "hasCate", "0", "hasSonCate", children(s(r, "id")).isEmpty() ? "0" : "1",
				"tempType", s(r, "tempType"), "hudongType", s(r, "hudongType", "0"), "url", s(r, "url"),
				"showtype", "1", "infotype", s(r, "infotype", "0"));
	}

	@SuppressWarnings("unchecked")
	Ans channels() {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> c : L("channels")) {
			List<Object> res = new ArrayList<Object>();
			for (Object id : (List<Object>) c.get("resources")) {
				Map<String, Object> r = find("resources", "id", String.valueOf(id));
				if (r != null) res.add(resourceEntry(r, res.size() + 1));
			}
			out.add(M("channelId", n(c, "id"), "orderId", n(c, "order"), "channelType", n(c, "type"), "channelName", s(c, "name"), "channelResource", res));
		}
		return json(M("channel", out));
	}

	/** Tile pictures and first headlines; haveNew is "1" when the newest item is newer than the client's. */
	@SuppressWarnings("unchecked")
	Ans firstPic(Req q) {
		List<Object> res = new ArrayList<Object>(), chans = new ArrayList<Object>();
		String[] ids = q.p("resourceId").split(","), since = q.p("resSinceInfoTimes").split(",");
		for (int k = 0; k < ids.length; k++) {
			if (ids[k].trim().isEmpty()) continue;
			Map<String, Object> r = find("resources", "id", ids[k].trim());
			boolean live = r != null;
			Map<String, Object> e = M("resourId", num(ids[k], 0), "resName", s(r, "name"), "columnStatus", live ? "1" : "0");
			String[] top = live ? newest(r) : null;
			if (top != null) {
				e.put("resourceTitle", M("titleText", top[0], "time", top[1], "imageUrl", top[2].isEmpty() ? ownPic(r) : top[2], "haveNew", haveNew(top, since, k)));
			} else if (live && (!s(r, "pic").isEmpty() || !s(r, "text").isEmpty())) {
				e.put("resourceTitle", M("titleText", s(r, "text"), "time", "", "imageUrl", ownPic(r), "haveNew", "0"));
			}
			res.add(e);
		}
		ids = q.p("channelId").split(",");
		since = q.p("channelSinceInfoTimes").split(",");
		for (int k = 0; k < ids.length; k++) {
			Map<String, Object> c = find("channels", "id", ids[k].trim());
			if (c == null) continue;
			String[] top = null;
			for (Object id : (List<Object>) c.get("resources")) {
				Map<String, Object> r = find("resources", "id", String.valueOf(id));
				String[] t = r == null ? null : newest(r);
				if (t != null && (top == null || num(t[1], 0) > num(top[1], 0))) top = t;
			}
			chans.add(M("channelId", s(c, "id"), "channelfirstpic", s(c, "pic").isEmpty() ? "" : pic(s(c, "pic"), "channel" + s(c, "id")),
					"channelText", top == null ? "" : top[0], "haveNew", haveNew(top, since, k)));
		}
		return json(M("resource", res, "channel", chans));
	}

	/** "1" when the newest item {title, time, pic} is newer than the k-th time the client sent. */
	static String haveNew(String[] top, String[] since, int k) {
		return top != null && k < since.length && num(top[1], 0) > num(since[k], Long.MAX_VALUE) ? "1" : "0";
	}

	/** The resource's own picture, or "". */
	static String ownPic(Map<String, Object> r) {
		return s(r, "pic").isEmpty() ? "" : pic(s(r, "pic"), "res" + s(r, "id"));
	}

	Ans sonCate(Req q) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> r : children(q.p("resourceId"))) {
			out.add(M("resourceId", n(r, "id"), "resourceName", s(r, "name"), "resourceType", s(r, "tempType"), "infoType", s(r, "infotype", "0"),
					"cateimgUrl", s(r, "pic").isEmpty() ? "" : pic(s(r, "pic"), "cate" + s(r, "id")), "parid", n(r, "parent")));
		}
		return json(M("resource", out));
	}

	/**
	 * Article lists. The client pages with max_id (the last orderid it holds; the "c" form sends a time),
	 * so the page is the first linages items after that cursor, whatever nowpage says.
	 */
	Ans infoList(Req q, boolean c) {
		List<String> ids = Arrays.asList(q.p("resourceId").split(","));
		int size = q.i("linages", 10);
		long max = num(q.p("max_id"), 0);
		List<Map<String, Object>> all = articles(ids), after = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : all) {
			if (max == 0 || (c ? ms(s(a, "time")) < max : n(a, "top") == 0 && n(a, "id") < max)) after.add(a);
		}
		boolean content = "1".equals(q.p("needContent"));
		Map<String, List<Object>> titles = new LinkedHashMap<String, List<Object>>();
		for (String id : ids) titles.put(id.trim(), new ArrayList<Object>());
		for (Object o : page(after, 1, size)) {
			Map<String, Object> a = obj(o);
			String id = s(a, "id"), pic = s(a, "pic");
			titles.get(s(a, "res")).add(titleEntry(a, pic.isEmpty() ? "" : pic(pic, id + "_android"), pic.isEmpty() ? "" : pic(pic, id + "_big"), content));
		}
		List<Object> res = new ArrayList<Object>();
		for (Map.Entry<String, List<Object>> e : titles.entrySet()) {
			Map<String, Object> r = find("resources", "id", e.getKey());
			if (r == null) continue;
			res.add(M(c ? "resourId" : "resourceId", n(r, "id"), "resName", s(r, "name"), "key", "k" + s(r, "id"), "columnStatus", "1",
					"resourceTitle", e.getValue()));
		}
		// none of the asked columns is (any longer) on the portal: its error reply
		if (res.isEmpty()) return json(M("errorCode", "1", "errorMsg", "栏目不存在"));
		return json(M("isnext", after.size() > size ? 1 : 0, "resource", res));
	}

	/** One article of a list, as the app's list parser reads it; the body (Base64) only with content. */
	static Map<String, Object> titleEntry(Map<String, Object> a, String image, String origImage, boolean content) {
		Map<String, Object> t = M("titleId", s(a, "id"), "titleText", s(a, "title"), "titleSubtext", s(a, "sub"), "time", String.valueOf(ms(s(a, "time"))),
				"orderid", s(a, "id"), "topid", String.valueOf(n(a, "top")), "imageUrl", image, "origImgUrl", origImage, "url", s(a, "url"),
				"vc_poiLocation", s(a, "poi"), "i_poitype", n(a, "poitype"), "vc_address", s(a, "address"));
		if (content) t.put("titleContent", Base64.getEncoder().encodeToString(s(a, "body").getBytes(StandardCharsets.UTF_8)));
		return t;
	}

	/**
	 * An article page in the form the app's web views expect (image hooks, body style the app rewrites). Its text
	 * size is written once, as the screen reading it rewrites it: "font-size:17px" for obt_art_body.jsp
	 * (ContentService.getArtContent), "font-size: 17px" for the others (ContentService.replace).
	 */
	static String page(String title, String source, long time, String color, int width, String body, List<String> pics, boolean art) {
		StringBuilder b = new StringBuilder("<html><head><meta http-equiv='Content-Type' content='text/html; charset=utf-8'/>"
				+ "<meta name='viewport' content='width=device-width, user-scalable=no'/><script type='text/javascript'>"
				+ "function geturls(){var images=document.getElementsByTagName('img');var list='';for(var i=0;i<images.length;i++){list+=images[i].src+';';}window.methods.getUrl(list);}"
				+ "function fun(x,y){var e=document.elementFromPoint(x,y);window.methods.isImg(e.tagName,e.src);}</script>"
				+ "<style type='text/css'>body { margin: 0px; " + (art ? "font-size:17px" : "font-size: 17px") + "; line-height: 30px; word-wrap: break-word; } img{max-width:"
				+ Math.max(width - 30, 100) + "px;}</style></head><body><div style='height:4px;background-color:" + (color.isEmpty() ? "#377533" : color) + "'></div>");
		b.append("<h3 style='margin:10px 15px'>").append(esc(title)).append("</h3><div style='margin:0 15px;color:#888;font-size:13px'>").append(esc(source)).append(' ')
				.append(fmt(time, "yyyy-MM-dd HH:mm:ss")).append("</div><div id='c' style='margin:10px 15px'>");
		for (String u : pics) b.append("<p><img src='").append(u).append("'/></p>");
		for (String para : body.split("\n")) b.append("<p>").append(esc(para)).append("</p>");
		return b.append("</div></body></html>").toString();
	}

	/** An article's page, under its source or else its resource's name. */
	String articlePage(Map<String, Object> a, String color, int width, List<String> pics, boolean art) {
		String source = s(a, "source").isEmpty() ? s(find("resources", "id", s(a, "res")), "name") : s(a, "source");
		return page(s(a, "title"), source, ms(s(a, "time")), color, width, s(a, "body"), pics, art);
	}

	Ans sharePage(String id) {
		Map<String, Object> a = find("articles", "id", id), b = find("brokes", "id", id);
		if (a != null) return html(articlePage(a, "", 320, Collections.<String>emptyList(), false));
		if (b != null) return html(page(s(b, "title"), s(b, "address"), ms(s(b, "time")), "", 320, s(b, "content"), Collections.<String>emptyList(), false));
		return null;
	}

	/** The web page of an interactive resource; the link to www.baidu.com is how such pages close the screen. */
	Ans hudongPage(Req q) {
		for (Map<String, Object> r : L("resources")) {
			if (!s(r, "url").isEmpty() && s(r, "url").endsWith(q.path)) {
				// The resource's interactive page is replaced by a plain page with its name, its
				// text and the resourceId it was asked with, plus the return link.
				return html(PAGE + "<h3>" + esc(s(r, "name")) + "</h3><p>"
						+ esc(s(r, "text")) + "</p><p>resourceId=" + esc(q.p("resourceId")) + "</p><p><a href='http://www.baidu.com/'>返回</a></p></body></html>");
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- pictures and files

	/** A solid-colour PNG. */
	static Ans png(String color, int w, int h) throws IOException {
		int rgb = (int) num(color.length() == 6 ? String.valueOf(Long.parseLong(color, 16)) : "", 0x888888);
		byte[] row = new byte[1 + w * 3];
		for (int k = 0; k < w; k++) {
			row[1 + k * 3] = (byte) (rgb >> 16);
			row[2 + k * 3] = (byte) (rgb >> 8);
			row[3 + k * 3] = (byte) rgb;
		}
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int k = 0; k < h; k++) raw.write(row);
		Deflater d = new Deflater();
		d.setInput(raw.toByteArray());
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!d.finished()) z.write(buf, 0, d.deflate(buf));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return new Ans(200, "image/png", out.toByteArray());
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] b) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(new byte[] { (byte) (b.length >> 24), (byte) (b.length >> 16), (byte) (b.length >> 8), (byte) b.length });
		out.write(t);
		out.write(b);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(b);
		long c = crc.getValue();
		out.write(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
	}

	Ans stored(String name) {
		byte[] b = files.get(name);
		if (b == null) return null;
		String e = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
		String type = e.equals("png") ? "image/png" : e.equals("jpg") || e.equals("jpeg") ? "image/jpeg" : e.equals("mp3") ? "audio/mpeg" : e.equals("amr") ? "audio/amr"
				: e.equals("mp4") ? "video/mp4" : "application/octet-stream";
		return new Ans(200, type, b);
	}

	/** Keeps an uploaded file under a new name and returns that name. */
	String keep(String prefix, String fileName, byte[] b) {
		String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')).toLowerCase(Locale.US) : ".dat";
		String name = prefix + (nextId++) + ext;
		files.put(name, b);
		return name;
	}

	/** The update package: a zip naming the version it stands for. */
	Ans apk(Req q) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ZipOutputStream z = new ZipOutputStream(b);
		z.putNextEntry(new ZipEntry("version.txt"));
		z.write(("version=" + s(site(), "latestVersion") + "\npath=" + q.path + "\n").getBytes(StandardCharsets.UTF_8));
		z.close();
		return new Ans(200, "application/vnd.android.package-archive", b.toByteArray());
	}

	// ---------------------------------------------------------------- version, search, subscriptions

	Ans version(Req q) {
		String latest = s(site(), "latestVersion");
		boolean newer = compare(latest, q.p("version")) > 0;
		return json(M("version", latest, "update", newer ? s(site(), "updateText") : "", "appdownurl", s(site(), "apkUrl")));
	}

	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int k = 0; k < Math.max(x.length, y.length); k++) {
			long d = num(k < x.length ? x[k] : "0", 0) - num(k < y.length ? y[k] : "0", 0);
			if (d != 0) return d > 0 ? 1 : -1;
		}
		return 0;
	}

	List<Map<String, Object>> match(String word) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		String w = word.replace(" ", "").toLowerCase(Locale.ROOT);
		if (w.isEmpty()) return out;
		for (Map<String, Object> a : L("articles")) {
			if ((s(a, "title") + " " + s(a, "sub") + " " + s(a, "body")).toLowerCase(Locale.ROOT).contains(w)) out.add(a);
		}
		Collections.sort(out, NEWEST);
		return out;
	}

	/** Site search, 20 a page. */
	Ans search(Req q) {
		List<Object> out = new ArrayList<Object>();
		for (Object o : page(match(q.p("keyword")), q.i("nowpage", 1), 20)) {
			Map<String, Object> a = obj(o);
			boolean web = !s(a, "url").isEmpty();
			out.add(M("id", n(a, "id"), "title", s(a, "title"), "description", s(a, "sub"), "pubDate", fmt(ms(s(a, "time")), "yyyy-MM-dd HH:mm"),
					"link", web ? s(a, "url") : "http://portal.example/jmportal/client/155_" + s(a, "id") + "_3_0", "infoType", web ? "101" : "0"));
		}
		return json(M("searchInfo", out));
	}

	/** The search engines' result pages, answered from the same articles. */
	Ans engine(Req q) {
		String w = q.p("q").isEmpty() ? q.p("wd") : q.p("q");
		StringBuilder b = new StringBuilder(PAGE + "<form action='" + q.path + "'><input name='"
				+ (q.path.equals("/baidu") ? "wd" : "q") + "' value='" + esc(w).replace("'", "&#39;") + "'/><input type='submit' value='搜索'/></form><h3>" + esc(w) + "</h3>");
		for (Map<String, Object> a : match(w)) b.append("<p><a href='http://portal.example/jmportal/client/155_").append(s(a, "id")).append("_3_0'>").append(esc(s(a, "title"))).append("</a></p>");
		return html(b.append("</body></html>").toString());
	}

	Map<String, Object> subEntry(Map<String, Object> m, boolean category) {
		if (category) {
			int count = 0;
			for (Map<String, Object> c : L("categories")) if (s(c, "parent").equals(s(m, "id"))) count++;
			for (Map<String, Object> r : L("resources")) if (s(r, "cate").equals(s(m, "id"))) count++;
			return M("resourceName", s(m, "name"), "resourcePic", pic(s(m, "color"), "cate" + s(m, "id")), "resourceType", "0", "resourceCatetype", "0", "resourceId", n(m, "id"),
					"remark", "共" + count + "项", "time", "", "infotype", "0", "hanSonCate", "1", "hasSonCate", "1", "url", "", "showtype", "1", "hudongType", "0");
		}
		String[] top = newest(m);
		return M("resourceName", s(m, "name"), "resourcePic", ownPic(m), "resourceType", s(m, "tempType"),
				"resourceCatetype", s(m, "tempType"), "resourceId", n(m, "id"), "remark", "", "time", top == null ? "" : top[1], "infotype", s(m, "infotype", "0"),
				"hanSonCate", "0", "hasSonCate", "0", "url", s(m, "url"), "showtype", "1", "hudongType", s(m, "hudongType", "0"));
	}

	/** The subscription catalogue: a site's top level, a category's children, or a name search. */
	Ans catalogue(Req q, String f) {
		List<Object> nodes = new ArrayList<Object>(), picks = new ArrayList<Object>();
		String siteId = q.p("bookId").isEmpty() || "0".equals(q.p("bookId")) ? s(site(), "siteId") : q.p("bookId");
		String cate = f.contains("son") ? q.p("cateId") : f.contains("search") ? null : "0";
		String word = q.p("resourceName").toLowerCase(Locale.ROOT);
		boolean weiboOnly = "6".equals(q.p("channelType"));
		for (Map<String, Object> c : L("categories")) {
			if (weiboOnly) break;
			if (cate == null ? s(c, "name").toLowerCase(Locale.ROOT).contains(word) : s(c, "parent").equals(cate) && ("0".equals(cate) ? s(c, "site").equals(siteId) : true)) {
				nodes.add(subEntry(c, true));
			}
		}
		for (Map<String, Object> r : L("resources")) {
			if (s(r, "cate").isEmpty() && !weiboOnly) continue;
			String t = s(r, "tempType");
			if (weiboOnly ? ("4".equals(t) || "6".equals(t)) && cate != null : cate == null ? s(r, "name").toLowerCase(Locale.ROOT).contains(word) : s(r, "cate").equals(cate)) {
				nodes.add(subEntry(r, false));
			}
			if (cate != null && "0".equals(cate) && !weiboOnly && Boolean.TRUE.equals(r.get("pick")) && siteOf(r).equals(siteId)) picks.add(subEntry(r, false));
		}
		int page = q.i("nowpage", 1), size = q.i("linages", 15);
		String more = more(nodes, page, size) ? "1" : "0";
		if (cate == null) return json(M("havemore", more, "resource", page(nodes, page, size)));
		Map<String, Object> m = M("havemore", more, "newsresource", page(nodes, page, size));
		if (!picks.isEmpty()) m.put("appresource", picks);
		return json(M("resource", Arrays.asList(m)));
	}

	String siteOf(Map<String, Object> r) {
		Map<String, Object> c = find("categories", "id", s(r, "cate"));
		while (c != null && !"0".equals(s(c, "parent"))) c = find("categories", "id", s(c, "parent"));
		return c == null ? s(site(), "siteId") : s(c, "site");
	}

	// ---------------------------------------------------------------- push messages

	Map<String, Object> pushItem(Map<String, Object> m, boolean detail) {
		List<Object> att = new ArrayList<Object>();
		if (m.get("media") != null) att.add(M("url1", s(m, "media")));
		for (String u : pushPics(m)) att.add(M("url" + (att.size() + 1), u));
		String url = "http://portal.example/jmportal/jmportal/interfaces/obt_pushinfo_body.jsp?id=" + s(m, "id");
		if (detail) return M("infoId", s(m, "id"), "infoTitle", s(m, "title"), "subtext", s(m, "sub"), "infoTime", String.valueOf(ms(s(m, "time"))), "infoType", s(m, "type"),
				"content", s(m, "content"), "infoUrl", url, "classficationId", s(m, "sort"), "attachment", att);
		return M("infoId", s(m, "id"), "source", s(m, "source"), "infoTitle", s(m, "title"), "subtext", s(m, "sub"), "content", s(m, "content"), "infoUrl", url,
				"attachment", att, "infoTime", String.valueOf(ms(s(m, "time"))), "infoType", s(m, "type"));
	}

	/** Messages of the asked categories, newest first, newer than sinceTime and older than nextTime. */
	Ans pushList(Req q) {
		List<String> sorts = Arrays.asList(q.p("classficationId").split(","));
		long since = num(q.p("sinceTime"), 0), next = num(q.p("nextTime"), Long.MAX_VALUE);
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : L("pushes")) {
			long t = ms(s(m, "time"));
			Map<String, Object> sort = find("pushSorts", "id", s(m, "sort"));
			if (sorts.contains(s(m, "sort")) && sort != null && "1".equals(s(sort, "state")) && t > since && t < next) all.add(m);
		}
		Collections.sort(all, NEWEST);
		int size = q.i("linages", 10);
		List<Object> out = new ArrayList<Object>();
		for (Object o : page(all, 1, size)) out.add(pushItem(obj(o), false));
		return json(M("havemore", all.size() > size ? 1 : 0, "pushInfos", out));
	}

	/** A message's attached pictures (data "pics", colours). */
	static List<String> pushPics(Map<String, Object> m) {
		List<String> pics = new ArrayList<String>();
		Object c = m.get("pics");
		if (c instanceof List) for (Object x : (List<?>) c) pics.add(pic(String.valueOf(x), s(m, "id") + "_" + (pics.size() + 1)));
		return pics;
	}

	Ans pushPage(Req q) {
		Map<String, Object> m = find("pushes", "id", q.p("id"));
		if (m == null) return null;
		return html(page(s(m, "title"), s(m, "source"), ms(s(m, "time")), q.p("color"), q.i("width", 320), s(m, "content"), pushPics(m), false));
	}

	// ---------------------------------------------------------------- weibo

	/**
	 * Weibo lists, older than max_id. obt_weibo_info.jsp serves the site's own account in the format of
	 * the site's weibotype (1 Sina, else Tencent); obt_weiboQQSina_info.jsp serves a resource's account
	 * wrapped as {blogType, json:[...]} with the resource's blogType.
	 */
	Ans weiboList(Req q, boolean res) {
		String id = res ? q.p("cateId") : "0";
		Map<String, Object> r = find("resources", "id", id);
		int type = (int) (res ? (r == null ? 2 : Math.max(n(r, "blogType"), 1)) : n(site(), "weibotype"));
		long max = num(q.p("max_id"), Long.MAX_VALUE);
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> w : weibo(id)) if (n(w, "id") < max) all.add(w);
		int size = q.i("linages", 10);
		List<Object> items = new ArrayList<Object>();
		for (Object o : page(all, 1, size)) {
			Map<String, Object> w = obj(o);
			String p = s(w, "pic"), head = pic("90a4ae", "head" + s(w, "user").hashCode());
			long t = ms(s(w, "time"));
			if (type == 1) {
				Map<String, Object> m = M("id", s(w, "id"), "text", s(w, "text"), "created_at", fmt(t, SINA_TIME), "source", s(w, "source"),
						"user", M("name", s(w, "user"), "profile_image_url", head));
				if (!p.isEmpty()) m.putAll(M("bmiddle_pic", pic(p, s(w, "id") + "_middle"), "original_pic", pic(p, s(w, "id") + "_big")));
				List<?> pics = (List<?>) w.get("pics");
				if (pics != null) {
					List<Object> urls = new ArrayList<Object>();
					for (Object c : pics) urls.add(M("thumbnail_pic", pic(String.valueOf(c), s(w, "id") + "_thumb" + urls.size())));
					m.putAll(M("pic_urls", urls, "original_pic", pic(String.valueOf(pics.get(0)), s(w, "id") + "_big")));
				}
				items.add(m);
			} else {
				Map<String, Object> m = M("type", 1, "nick", s(w, "user"), "id", s(w, "id"), "timestamp", t / 1000, "text", s(w, "text"), "head", head, "from", s(w, "source"));
				if (!p.isEmpty()) m.put("image", Arrays.asList(pic(p, s(w, "id") + "_img")));
				items.add(m);
			}
		}
		Object body = weiboBody(type, items, all.size() > size);
		return json(res ? M("blogType", type, "json", Arrays.asList(body)) : body);
	}

	/** Items in the weibo type's form: Sina (1) the bare array, Tencent wrapped with hasnext (0 while more remain). */
	static Object weiboBody(int type, List<Object> items, boolean more) {
		return type == 1 ? items : M("msg", "ok", "data", M("hasnext", more ? 0 : 1, "info", items));
	}

	/** Comments of one weibo, older than max_id, newest first, in the site's weibotype format. */
	Ans weiboComments(Req q) {
		long max = num(q.p("max_id"), Long.MAX_VALUE);
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : L("weiboComments")) if (s(c, "weibo").equals(q.p("weiboId")) && n(c, "id") < max) all.add(c);
		Collections.sort(all, (a, b) -> Long.compare(n(b, "id"), n(a, "id")));
		int size = q.i("linages", 20), type = (int) n(site(), "weibotype");
		List<Object> items = new ArrayList<Object>();
		for (Object o : page(all, 1, size)) {
			Map<String, Object> c = obj(o);
			long t = ms(s(c, "time"));
			items.add(type == 1 ? M("id", s(c, "id"), "text", s(c, "text"), "created_at", fmt(t, SINA_TIME), "user", M("name", s(c, "user")))
					: M("type", 1, "nick", s(c, "user"), "timestamp", t / 1000, "text", s(c, "text"), "id", s(c, "id")));
		}
		return json(weiboBody(type, items, all.size() > size));
	}

	/**
	 * The weibo service's comment API (weibo.example/api/t/comment, posted by the platform's Tencent
	 * client): a known weibo id (reid) and a text (content) are kept as a comment by the signed-in
	 * account (data "weiboAccount"), which obt_weibo_comment.jsp then lists; errcode 0 is success.
	 */
	Ans weiboComment(Req q) {
		// Only the reid and content parameters are checked. Any authorisation parameters a weibo
		// API request carries are ignored, and every comment is stored under the data file's
		// weiboAccount.
		if (find("weibo", "id", q.p("reid")) == null) return json(M("errcode", 1, "msg", "no such weibo"));
		if (q.p("content").trim().isEmpty()) return json(M("errcode", 2, "msg", "empty content"));
		int id = nextId++;
		L("weiboComments").add(M("id", id, "weibo", q.p("reid"), "user", s(data, "weiboAccount"), "text", q.p("content"), "time", now()));
		return json(M("errcode", 0, "msg", "ok", "data", M("id", String.valueOf(id))));
	}

	// ---------------------------------------------------------------- accounts, comments, feedback

	Ans user(Req q) {
		String flag = q.p("flag"), id = q.p("loginid");
		Map<String, Object> u = find("users", "loginid", id);
		if ("1".equals(flag)) {
			if (id.isEmpty() || q.p("userpassword").isEmpty()) return json(M("return", "false", "fail", "用户名和密码不能为空"));
			if (u != null) return json(M("return", "false", "fail", "该用户名已被注册"));
			L("users").add(M("loginid", id, "password", q.p("userpassword"), "nickname", q.p("nickname")));
			return json(M("return", "true", "loginid", id, "userpassword", q.p("userpassword")));
		}
		if ("2".equals(flag)) {
			if (u == null || !s(u, "password").equals(q.p("userpassword"))) return json(M("return", "false", "fail", "用户名或密码错误"));
			return json(M("return", "true", "loginid", id, "userpassword", s(u, "password"), "nickname", s(u, "nickname")));
		}
		if ("5".equals(flag)) {
			if (u == null || !s(u, "password").equals(q.p("oldpassword"))) return json(M("return", "false", "fail", "原密码错误"));
			if (q.p("newpassword").isEmpty()) return json(M("return", "false", "fail", "新密码不能为空"));
			u.put("password", q.p("newpassword"));
			return json(M("return", "true", "loginid", id, "userpassword", q.p("newpassword")));
		}
		return null;
	}

	/** Article comments (jcms comment.jsp), kept per article title with its spaces removed. */
	Ans comment(Req q) {
		String key = q.p("infotitle").replaceAll("\\s", "");
		if ("into".equals(q.p("optype"))) {
			if (q.p("contxt").trim().isEmpty()) return json(M("resurt", "fail", "txt", "评论内容不能为空"));
			L("comments").add(M("title", key, "author", q.p("userName").isEmpty() ? "匿名" : q.p("userName"), "time", now(), "text", q.p("contxt")));
			return json(M("resurt", "success"));
		}
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : L("comments")) {
			Map<String, Object> a = find("articles", "id", s(c, "article"));
			if (key.equals(a != null ? s(a, "title").replaceAll("\\s", "") : s(c, "title"))) all.add(0, c);
		}
		if ("num".equals(q.p("optype"))) return json(M("comTotle", String.valueOf(all.size())));
		int page = q.i("pageNum", 1), size = q.i("perPageTotle", 10);
		List<Object> out = new ArrayList<Object>();
		for (Object o : page(all, page, size)) out.add(M("vc_author", s(obj(o), "author"), "c_createtime", s(obj(o), "time"), "t_content", s(obj(o), "text")));
		return json(M("conmenttotle", String.valueOf(all.size()), "next", more(all, page, size) ? "true" : "false", "infoList", out));
	}

	/** Feedback (plugins/feedback and obt_feedback.jsp): kept per device, listed newest first. */
	Ans feedback(Req q, String f) {
		if ("submit.do".equals(f)) {
			if (q.p("feedBack").trim().isEmpty()) return json(M("operate", "fail"));
			L("feedback").add(M("id", nextId++, "device", q.p("deviceCode"), "user", q.p("userLoginName"), "contact", q.p("contact"), "text", q.p("feedBack"), "time", now()));
			return json(M("operate", "success"));
		}
		if (!"query.do".equals(f)) return null;
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> m : L("feedback")) {
			if (!s(m, "device").equals(q.p("deviceCode"))) continue;
			out.add(0, M("i_id", s(m, "id"), "i_siteid", s(site(), "siteId"), "i_clienttype", "3", "i_state", "0", "vc_devicecode", s(m, "device"), "c_contact", s(m, "contact"),
					"dt_createtime", String.valueOf(ms(s(m, "time"))), "vc_userloginname", s(m, "user"), "vc_feedback", s(m, "text"), "vc_createtime", s(m, "time")));
		}
		return json(out);
	}

	// ---------------------------------------------------------------- revelations

	Map<String, Object> brokeItem(Map<String, Object> b) {
		Map<String, Object> m = M("id", n(b, "id"), "title", s(b, "title"), "content", s(b, "content") + (s(b, "address").isEmpty() ? "" : SEP + s(b, "address")),
				"comment", s(b, "comment"), "createtime", s(b, "time"), "audit", s(b, "audit"));
		if (!s(b, "pic").isEmpty()) m.put("picpath", pic(s(b, "pic"), "broke" + s(b, "id")));
		for (String k : new String[] { "picpath", "audiopath", "videopath" }) if (!s(b, k).isEmpty()) m.put(k, s(b, k));
		return m;
	}

	Ans broke(Req q, String f) {
		if ("group.do".equals(f)) {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> g : L("brokeGroups")) out.add(M("id", n(g, "id"), "groupname", s(g, "groupname")));
			return json(out);
		}
		if ("list.do".equals(f) || "mylist.do".equals(f)) {
			boolean mine = "mylist.do".equals(f);
			List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> b : L("brokes")) {
				if (mine ? s(b, "device").equals(q.p("deviceCode")) && !q.p("deviceCode").isEmpty() : s(b, "group").equals(q.p("infoType")) && "1".equals(s(b, "audit"))) all.add(b);
			}
			Collections.sort(all, NEWEST);
			int page = q.i("pageno", 1), size = q.i("pagesize", 10);
			List<Object> out = new ArrayList<Object>();
			for (Object o : page(all, page, size)) out.add(brokeItem(obj(o)));
			return json(M("haveMore", more(all, page, size), "brokeList", out));
		}
		if ("submit.do".equals(f)) {
			String[] c = q.p("content").split(SEP, 2);
			if (find("brokeGroups", "id", q.p("infoType")) == null) return json(M("result", "fail"));
			int id = nextId++;
			L("brokes").add(M("id", id, "group", q.p("infoType"), "title", c[0].length() > 15 ? c[0].substring(0, 15) : c[0], "content", c[0], "address", c.length > 1 ? c[1] : "",
					"comment", "", "time", now(), "audit", "0", "device", q.p("deviceCode")));
			return json(M("result", "success", "id", String.valueOf(id)));
		}
		if ("upload.do".equals(f)) {
			Map<String, Object> b = find("brokes", "id", q.p("id"));
			if (b == null || q.fileData.isEmpty()) return text(200, "text/plain", "fail");
			for (int k = 0; k < q.fileData.size(); k++) {
				String name = keep("broke", q.fileNames.get(k)[0], q.fileData.get(k)), type = q.fileNames.get(k)[1] + name;
				String kind = type.contains("audio") || name.endsWith(".mp3") || name.endsWith(".amr") ? "audiopath" : type.contains("video") || name.endsWith(".mp4") ? "videopath" : "picpath";
				b.put(kind, "http://203.0.113.10/plugins/broke/files/" + name);
			}
			return text(200, "text/plain", "success");
		}
		if ("del.do".equals(f)) {
			Map<String, Object> b = find("brokes", "id", q.p("id"));
			if (b == null || q.p("deviceCode").isEmpty() || !s(b, "device").equals(q.p("deviceCode"))) return json(M("result", "fail"));
			L("brokes").remove(b);
			return json(M("result", "success"));
		}
		return null;
	}

	// ---------------------------------------------------------------- leader mailbox

	Map<String, Object> mailUser(String logid, String pwdMd5) throws Exception {
		Map<String, Object> u = find("mailUsers", "logid", logid);
		return u != null && md5(s(u, "password")).equals(pwdMd5) ? u : null;
	}

	String letterPage(Map<String, Object> l) {
		Map<String, Object> g = find("mailGroups", "groupid", s(l, "group"));
		StringBuilder b = new StringBuilder(PAGE + "<h3>").append(esc(s(l, "title")))
				.append("</h3><p>信件编号：").append(esc(s(l, "transactno"))).append("</p><p>收信部门：").append(esc(s(g, "groupname"))).append("</p><p>来信人：")
				.append(esc(s(l, "name"))).append("　日期：").append(esc(s(l, "date"))).append("</p><p>办理状态：").append(esc(s(l, "state"))).append("</p><p>")
				.append(esc(s(l, "content"))).append("</p>");
		for (String fp : s(l, "files").split(",")) {
			if (!fp.trim().isEmpty()) b.append("<p>附件：<a href='http://upload.example/jact/files/").append(fp.substring(fp.lastIndexOf('/') + 1)).append("'>")
					.append(esc(fp.substring(fp.lastIndexOf('/') + 1))).append("</a></p>");
		}
		if (!s(l, "reply").isEmpty()) b.append("<h4>答复</h4><p>").append(esc(s(l, "reply"))).append("</p>");
		return b.append("</body></html>").toString();
	}

	Ans mailbox(Req q, String f) throws Exception {
		if (f.equals("subObject.jsp")) return json(M("group", L("mailGroups")));
		if (f.equals("landed.jsp")) {
			Map<String, Object> u = mailUser(q.p("logid"), q.p("pwd"));
			if (u == null) return json(M("result", "false", "message", "用户名或密码错误"));
			return json(M("result", "true", "userid", s(u, "userid"), "logid", s(u, "logid"), "name", s(u, "name"), "phone", s(u, "phone"), "email", s(u, "email")));
		}
		if (f.equals("verifycodephone.jsp")) {
			String phone = q.p("phone");
			if (!phone.matches("1\\d{10}") || !md5(phone).equals(q.p("strphone"))) return json(M("result", "false", "message", "手机号码有误"));
			// No text message is sent. The six-digit code goes back in the reply's "code" field
			// together with a session id, and mailwrite.jsp later matches it through the
			// JSESSIONID cookie.
			String code = String.format("%06d", random.nextInt(1000000)), sid = Long.toHexString(random.nextLong() & Long.MAX_VALUE).toUpperCase(Locale.US);
			sessions.put(sid, new String[] { phone, code });
			return json(M("result", "true", "message", "验证码已发送至" + phone, "code", code, "sessionId", sid));
		}
		if (f.equals("mailwrite.jsp")) {
			if ("POST".equals(q.method)) {
				String sid = q.cookie.contains("JSESSIONID=") ? q.cookie.substring(q.cookie.indexOf("JSESSIONID=") + 11).split(";")[0].trim() : "";
				String[] v = sessions.get(sid);
				if (v == null || !v[1].equals(q.p("code"))) return json(M("result", "fail", "message", "验证码错误，请重新获取"));
				sessions.remove(sid);
			} else if (find("mailUsers", "userid", q.p("userid")) == null) {
				return json(M("result", "fail", "message", "请先登录或验证手机号码"));
			}
			if (q.p("title").trim().isEmpty() || q.p("content").trim().isEmpty()) return json(M("result", "fail", "message", "标题和内容不能为空"));
			String year = fmt(System.currentTimeMillis(), "yyyy"), no = year + String.format("%03d", L("letters").size() + 1);
			String code = Integer.toHexString(0x1000 + random.nextInt(0xefff));
			L("letters").add(M("id", nextId++, "transactno", no, "querycode", code, "group", q.p("groupid"), "title", q.p("title"), "name", q.p("name"), "phone", q.p("mphone"),
					"email", q.p("email"), "content", q.p("content"), "date", fmt(System.currentTimeMillis(), "yyyy-MM-dd"), "state", "待处理", "reply", "",
					"public", "1".equals(q.p("ispublic")) ? "1" : "0", "userid", q.p("userid"), "files", q.p("filepath")));
			return json(M("result", "success", "message", "提交成功，信件编号" + no + "，查询码" + code, "transactno", no, "querycode", code));
		}
		if (f.equals("getTransactList.jsp")) {
			Map<String, Object> u = q.p.containsKey("logid") ? mailUser(q.p("logid"), q.p("pwd")) : null;
			String kw = "null".equals(q.p("keyword")) ? "" : q.p("keyword").trim();
			List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> l : L("letters")) {
				boolean shown = q.p.containsKey("logid") ? u != null && s(l, "userid").equals(s(u, "userid")) : "1".equals(s(l, "public"));
				if (shown && (s(l, "title") + s(l, "content")).contains(kw)) all.add(0, l);
			}
			List<Object> out = new ArrayList<Object>();
			for (Object o : page(all, q.i("pagenum", 1), q.i("num", 15))) {
				out.add(M("id", s(obj(o), "id"), "title", s(obj(o), "title"), "state", s(obj(o), "state"), "submitdate", s(obj(o), "date")));
			}
			return json(M("transactlist", out));
		}
		if (f.equals("getTransactByid.jsp")) {
			Map<String, Object> l = find("letters", "id", q.p("transactid"));
			return l == null ? null : html(letterPage(l));
		}
		if (f.equals("searchTransact.jsp")) {
			Map<String, Object> l = find("letters", "transactno", q.p("mailnumber").trim());
			if (l == null || !s(l, "querycode").equalsIgnoreCase(q.p("querycode").trim())) {
				return html(PAGE + "<p>未查询到该信件，请核对信件编号和查询码。</p></body></html>");
			}
			return html(letterPage(l));
		}
		if (f.equals("upfile.jsp")) {
			if (q.fileData.isEmpty()) return json(M("result", "fail", "message", "没有收到文件"));
			String name = keep("mail", q.fileNames.get(0)[0], q.fileData.get(0));
			// The file is kept only in memory under a new name (for example mail100003.jpg), and
			// that name can be fetched under /files/. The returned path only joins "upload/", the
			// current year and that name.
			return json(M("result", "success", "message", "upload/" + fmt(System.currentTimeMillis(), "yyyy") + "/" + name));
		}
		return null;
	}

	// ---------------------------------------------------------------- weather

	Ans weather(String code) {
		Map<String, Object> c = obj(obj(data.get("weather")).get(code));
		if (c == null) return null;
		long now = System.currentTimeMillis();
		// The date and weekday come from the server's clock in GMT+08:00. The six forecast days
		// reuse the data file's days in turn, so two days give the order 1, 2, 1, 2, 1, 2. Each
		// second image field is the fixed "99".
		Map<String, Object> w = M("city", s(c, "city"), "cityid", code, "date_y", fmt(now, "yyyy年M月d日"),
				"week", "星期" + "日一二三四五六".charAt(Integer.parseInt(fmt(now, "u")) % 7));
		List<?> days = (List<?>) c.get("days");
		for (int k = 0; k < 6; k++) {
			Map<String, Object> d = obj(days.get(k % days.size()));
			w.put("temp" + (k + 1), s(d, "temp"));
			w.put("weather" + (k + 1), s(d, "weather"));
			w.put("wind" + (k + 1), s(d, "wind"));
			w.put("img" + (2 * k + 1), s(d, "img"));
			w.put("img" + (2 * k + 2), "99");
		}
		return json(M("weatherinfo", w));
	}

	Ans weatherNow(String code) {
		Map<String, Object> c = obj(obj(data.get("weather")).get(code));
		if (c == null) return null;
		Map<String, Object> now = obj(c.get("now"));
		// The current reading is the data file's fixed temp and time, so the "time" field does not
		// follow the clock.
		return json(M("weatherinfo", M("city", s(c, "city"), "cityid", code, "temp", s(now, "temp"), "time", s(now, "time"))));
	}

	// ---------------------------------------------------------------- offline reading

	Ans offlineList() {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> r : L("resources")) {
			if (Boolean.TRUE.equals(r.get("offline"))) {
				out.add(M("cateId", s(r, "id"), "cateName", s(r, "name"), "cateImg", pic(s(r, "pic", "607d8b"), "offline" + s(r, "id")),
						"cateType", s(r, "tempType"), "onlyTitle", "0"));
			}
		}
		return json(out);
	}

	/** One resource as a zip: json.txt, each article's body as info<id>/<id>.html and its picture beside it. */
	Ans offlineZip(Req q) throws IOException {
		Map<String, Object> r = find("resources", "id", q.p("cateId"));
		if (r == null || !Boolean.TRUE.equals(r.get("offline"))) return null;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ZipOutputStream z = new ZipOutputStream(b);
		List<Object> titles = new ArrayList<Object>();
		for (Map<String, Object> a : articles(Arrays.asList(s(r, "id")))) {
			String id = s(a, "id"), pic = s(a, "pic"), img = pic.isEmpty() ? "" : "./info" + id + "/" + id + ".jpg";
			titles.add(titleEntry(a, img, img, true));
			StringBuilder h = new StringBuilder();
			if (!pic.isEmpty()) h.append("<p><img src='").append(id).append(".jpg'/></p>");
			for (String para : s(a, "body").split("\n")) h.append("<p>").append(esc(para)).append("</p>");
			z.putNextEntry(new ZipEntry("info" + id + "/" + id + ".html"));
			z.write(h.toString().getBytes(StandardCharsets.UTF_8));
			if (!pic.isEmpty()) {
				z.putNextEntry(new ZipEntry("info" + id + "/" + id + ".jpg"));
				z.write(png(pic, 200, 150).body);
			}
		}
		z.putNextEntry(new ZipEntry("json.txt"));
		z.write(GSON.toJson(M("isnext", "0", "resource", Arrays.asList(M("resourceId", n(r, "id"), "resName", s(r, "name"), "key", "k" + s(r, "id"), "resourceTitle", titles))))
				.getBytes(StandardCharsets.UTF_8));
		z.close();
		return new Ans(200, "application/zip", b.toByteArray());
	}
}
