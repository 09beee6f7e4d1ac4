// Stands in for the app's server (which can't be had) and its SMS gateway: java stubs/server/YiyaServer.java PORT
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves a JSON account, dictionary and sample API over the JDK HttpServer on the loopback
 * address. start loads a word list and a pronunciation dictionary from text files, then routes
 * every request to handle, which merges query and form-body parameters and passes them to api. api
 * answers with JSON text, an empty string for media paths, or null for unknown paths. Accounts
 * live in memory in two maps, one keyed by login key and one by token, which add fills together.
 * Callers can read state back through lastCode, feedback and records.
 */
public class YiyaServer {
	/**
	 * The token is made once at creation, so an account keeps it for life; rec maps a dictionary
	 * id to its stored record value.
	 */
	static class Acct { String pwd, realname, gender = "", mobile, email = "", token = UUID.randomUUID().toString().replace("-", ""); final Map<String, String> rec = new ConcurrentHashMap<>(); }
	/**
	 * codes holds only the latest code per mobile; dict maps a word to its comma-separated
	 * phonetics and is written only inside start.
	 */
	final Map<String, String> codes = new ConcurrentHashMap<>(), dict = new HashMap<>();
	final Map<String, Acct> users = new ConcurrentHashMap<>(), tokens = new ConcurrentHashMap<>();
	final List<String> feedback = new CopyOnWriteArrayList<>();
	final List<String[]> words = new ArrayList<>();
	final Random rnd = new Random();
	HttpServer http;

	public static void main(String[] args) throws IOException {
		System.out.println("YiyaServer on http://127.0.0.1:" + start(Integer.parseInt(args[0])).port());
	}

	public static YiyaServer start(int port) throws IOException {
		YiyaServer s = new YiyaServer();
		// Lines starting with '#' are skipped; field 0 names a sample and field 1 lists its words,
		// comma-separated.
		for (String l : Files.readAllLines(Path.of("stubs/server/words.txt"))) if (!l.startsWith("#")) s.words.add(l.split("\\|"));
		for (String l : Files.readAllLines(Path.of("stubs/server/dict.txt"))) if (!l.startsWith("#")) s.dict.put(l.split("\\|")[0], l.split("\\|")[1]);
		// Port 0 lets the system pick a free port, which port() then reports.
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.http.createContext("/", s::handle);
		s.http.start();
		return s;
	}

	public int port() { return http.getAddress().getPort(); }
	public void stop() { http.stop(0); }
	public String lastCode(String mobile) { return codes.get(mobile); }
	public List<String> feedback() { return feedback; }
	/** The records of the account with this token, or null. */
	public Map<String, String> records(String token) { Acct a = tokens.get(token); return a == null ? null : a.rec; }

	void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath();
		Map<String, String> p = new HashMap<>();
		// The query is parsed before the body, so a key sent in both takes the body's value.
		form(x.getRequestURI().getRawQuery(), p);
		form(new String(x.getRequestBody().readAllBytes(), UTF_8), p);
		String j = path.startsWith("/res/media/") ? "" : api(path, p, "http://" + x.getRequestHeaders().getFirst("Host"));
		// Media paths get zero-filled bodies: 600 << 10 = 614400 bytes for .mp4, 1024 bytes
		// otherwise; null from api becomes a 404.
		byte[] b = j == null ? "not found".getBytes() : j.isEmpty() ? new byte[path.endsWith(".mp4") ? 600 << 10 : 1 << 10] : j.getBytes(UTF_8);
		x.getResponseHeaders().set("Content-Type", j == null ? "text/plain" : j.isEmpty() ? "application/octet-stream" : "application/json; charset=utf-8");
		x.sendResponseHeaders(j == null ? 404 : 200, b.length);
		x.getResponseBody().write(b);
		x.close();
	}

	String api(String path, Map<String, String> p, String host) {
		String m = p.getOrDefault("mobile", ""), pw = p.getOrDefault("password", "");
		Acct a;
		switch (path) {
		case "/api/account/sendcode":
			if (m.isEmpty()) return err("40001", "请输入手机号");
			// nextInt(999000) spans 0..998999, so codes run from 1000 to 999999 and have four to
			// six digits.
			String c = Integer.toString(1000 + rnd.nextInt(999000));
			codes.put(m, c);
			System.out.println("SMS to " + m + ": " + c);
			return ok(null);
		case "/api/account/reg":
		case "/api/account/resetpwd":
			boolean reg = path.endsWith("reg");
			// With no code sent to this mobile, codes.get gives null and every code is rejected.
			if (!p.getOrDefault("code", "").equals(codes.get(m))) return err("40002", "验证码错误");
			if (pw.isEmpty()) return err("40003", "密码不能为空");
			a = users.get(m);
			// Registration needs the number to be unknown and reset needs it known; for example
			// reg true with an existing account gives 40004.
			if (reg == (a != null)) return err("40004", reg ? "该手机号已注册" : "该手机号未注册");
			if (reg) a = add(m, m, m);
			a.pwd = pw;
			return ok(obj("token", a.token));
		case "/api/account/login":
			// username is the account key: the mobile for registered accounts, or "site:token" for
			// third-party ones, whose pwd stays null so password login never succeeds.
			a = users.get(p.getOrDefault("username", ""));
			return a != null && pw.equals(a.pwd) ? ok(obj("token", a.token)) : err("40005", "用户名或密码错误");
		case "/api/account/ext":
			String site = p.getOrDefault("ext_site", ""), key = site + ":" + p.getOrDefault("ext_token", "");
			// An empty ext_token leaves the key ending in ':', which is rejected; a repeated site
			// and token pair returns the same account's token.
			if (site.isEmpty() || key.endsWith(":")) return err("40006", "第三方登录失败");
			a = users.get(key);
			return ok(obj("token", (a != null ? a : add(key, site + "用户", "")).token));
		}
		// Unknown paths get null and a 404 before the token is checked.
		if (!path.matches("/api/(account/(info|update|feedback)|search/word|sample/getfile|record/(set|get))")) return null;
		Acct u = tokens.get(p.getOrDefault("token", ""));
		if (u == null) return err("40100", "请先登录");
		switch (path) {
		case "/api/account/info":
			return ok(obj("realname", u.realname, "gender", u.gender, "mobile", u.mobile, "email", u.email));
		case "/api/account/update":
			// Absent parameters keep the old value; gender cannot be changed here.
			u.realname = p.getOrDefault("realname", u.realname);
			u.email = p.getOrDefault("email", u.email);
			u.mobile = p.getOrDefault("mobile", u.mobile);
			return ok(null);
		case "/api/account/feedback":
			String text = p.getOrDefault("content", "").trim();
			if (text.isEmpty()) return err("40007", "反馈内容不能为空");
			feedback.add(text);
			return ok(null);
		case "/api/search/word":
			String w = p.getOrDefault("key", "").trim().toLowerCase(), ph = dict.get(w);
			if (ph == null) return err("40404", "未找到该单词");
			// obj quotes every value, so ph_en is a string holding array text: phonetics "a,b"
			// become the string ["a","b"].
			return ok(obj("word_name", w, "ph_en", "[\"" + ph.replace(",", "\",\"") + "\"]", "ph_en_mp3", host + "/res/media/word/" + w + ".mp3"));
		case "/api/sample/getfile":
			String r = host + "/res/media/";
			StringJoiner all = new StringJoiner(",", "{", "}");
			// Media files are numbered by the 1-based line position, so the third word line points
			// to sample/3.mp3 and video/3.mp4.
			for (int i = 0; i < words.size(); i++)
				all.add(q(words.get(i)[0]) + ":{\"sample\":" + obj("sample_url", r + "sample/" + (i + 1) + ".mp3")
						+ ",\"video\":" + obj("video_url", r + "video/" + (i + 1) + ".mp4")
						+ ",\"breath\":" + obj("breath_url", r + "breath/" + (i + 1) + ".mp4")
						+ ",\"step_video\":" + obj("step_video_url", r + "step_video/" + (i + 1) + ".mp4")
						+ ",\"word\":" + Arrays.stream(words.get(i)[1].split(",")).map(v -> q(v) + ":" + q(r + "word/" + v + ".mp3")).collect(Collectors.joining(",", "{", "}")) + "}");
			return ok(all.toString());
		case "/api/record/set":
			// items looks like "id|value,id|value"; the -1 limit keeps an empty value, so "5|"
			// stores "", and pieces without exactly one '|' are skipped.
			for (String it : p.getOrDefault("items", "").split(",")) {
				String[] kv = it.split("\\|", -1);
				if (kv.length == 2) u.rec.put(kv[0], kv[1]);
			}
			return ok(null);
		// Only /api/record/get reaches here; ids with no record report "0", and empty ids are
		// dropped, so no dic_ids gives [].
		default:
			return ok(Arrays.stream(p.getOrDefault("dic_ids", "").split(",")).filter(d -> !d.isEmpty())
					.map(d -> obj("dic_id", d, "value", u.rec.getOrDefault(d, "0"))).collect(Collectors.joining(",", "[", "]")));
		}
	}

	Acct add(String key, String realname, String mobile) {
		Acct a = new Acct();
		a.realname = realname;
		a.mobile = mobile;
		users.put(key, a);
		tokens.put(a.token, a);
		return a;
	}

	/**
	 * A piece without '=' becomes a key with an empty value, empty pieces from "&&" are skipped,
	 * and a repeated key keeps its last value.
	 */
	static void form(String s, Map<String, String> p) {
		if (s != null) for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (!kv.isEmpty()) p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
	}

	/**
	 * data is inserted unquoted, so it must already be JSON.
	 */
	static String ok(String data) { return "{\"code\":\"20000\",\"msg\":\"成功\"" + (data == null ? "" : ",\"data\":" + data) + "}"; }
	static String err(String code, String msg) { return "{\"code\":" + q(code) + ",\"msg\":" + q(msg) + "}"; }

	/**
	 * Arguments are read as key, value pairs, so the count must be even.
	 */
	static String obj(String... kv) {
		StringJoiner j = new StringJoiner(",", "{", "}");
		for (int i = 0; i < kv.length; i += 2) j.add(q(kv[i]) + ":" + q(kv[i + 1]));
		return j.toString();
	}

	static String q(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) b.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return b.append('"').toString();
	}
}
