/*
 * Stand-in for the servers that the game talks to and that cannot be reached here: the game's
 * cookie/token server, the payment server, the push server and the integration auth server. It answers on 127.0.0.1, each part under its own path prefix, computing
 * every answer from what it was sent and what it stored, and prints one line for each request
 * that it stores.
 *
 *   ./start.sh server PORT
 *
 * Parts (base URL http://127.0.0.1:PORT):
 *   /cookie/acsid   GET: a new session, given as the cookie ACSID
 *   /cookie/token   GET with the cookie of a session: a new token for it, on the body's first
 *                   line; 401 for a cookie that no session has
 *   /pay/getalisign       POST JSON order: {"sign"} over the order's sorted fields, or {"error"}
 *                         when the order has no out_trade_no or total_fee
 *   /pay/wxUnifiedOrder   POST JSON order: the prepaid order (appid, partnerid, prepayid,
 *                         noncestr, timestamp, package, sign), or {"retcode","retmsg"} when a
 *                         field that it needs is missing or empty
 *   /push/api-regist_user/           POST JSON: keeps the device token of a service's user
 *                                    (service_id, service_user_id, platform_id, language_id,
 *                                    device_token); 400 without user or token
 *   /push/api-regist_event/          POST JSON: keeps an event of a registered user
 *   /push/api-open_delivery/, /push/api-open_delivery_repeat/, /push/api-open_abtest/
 *                                    POST JSON: keeps a report of a notification opened
 *   Each push answer is {"result":"ok"} with what was kept.
 *   /auth/...   the integration auth server (form bodies, JSON answers with a result_code):
 *               device accounts (createGalneniaId, getGalneniaToken, getGalneniaIdByPasscode,
 *               checkGalneniaToken, refreshGalneniaToken, loginGoogleSignIn, agreeContract)
 *               and mail accounts registered for a Galnenia ID (registrationPrepareMail,
 *               getIntegrationAuth, getLegacyAuth, requestPasswordReset,
 *               requestMailAccountRevise). Tokens live TOKEN_LIFETIME seconds; ban() stops an
 *               account. Mail to a domain under ".invalid" cannot be delivered.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer {

	private final HttpServer server;
	/** The merchant of the WeChat orders, and the key that signs this server's answers. */
	static final String WX_PARTNER_ID = "1900000109";
	private final String merchantKey = UUID.randomUUID().toString();
	/** Push registrations: "service_id/service_user_id" -> the registration. */
	public final Map<String, JSONObject> registrations = new ConcurrentHashMap<String, JSONObject>();
	/** Push events and open reports, as "api body", oldest first. */
	public final List<String> pushReports = new CopyOnWriteArrayList<String>();
	static final long TOKEN_LIFETIME = 24 * 3600;
	/** Device accounts by Galnenia ID: galnenia_id, passcode, platform, device_id, token, issued, banned. */
	public final Map<String, JSONObject> accounts = new ConcurrentHashMap<String, JSONObject>();
	/** Mail accounts by address: mail, password, galnenia_id, platform, master_token, legacy_done, resets. */
	public final Map<String, JSONObject> mailAccounts = new ConcurrentHashMap<String, JSONObject>();
	/** Google accounts (their ID token's subject) -> Galnenia ID. */
	private final Map<String, String> googleLinks = new ConcurrentHashMap<String, String>();
	/** Contract agreements, as "distribution_code galnenia_id". */
	public final List<String> agreements = new CopyOnWriteArrayList<String>();
	/** Game sessions: ACSID -> the last token issued for it (empty before the first). */
	private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();

	public StandInServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/cookie/", this::cookie);
		server.createContext("/pay/", this::pay);
		server.createContext("/push/", this::push);
		server.createContext("/auth/", this::auth);
	}

	public static void main(String[] args) throws IOException {
		StandInServer s = new StandInServer(Integer.parseInt(args[0]));
		s.start();
		System.out.println("StandInServer on " + s.baseUrl());
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private void cookie(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.equals("/cookie/acsid")) {
			String acsid = UUID.randomUUID().toString().replace("-", "");
			sessions.put(acsid, "");
			log("game session " + acsid);
			ex.getResponseHeaders().add("Set-Cookie", "ACSID=" + acsid + "; Path=/");
			reply(ex, 200, "ok");
		} else if (path.equals("/cookie/token")) {
			String cookie = ex.getRequestHeaders().getFirst("Cookie");
			String acsid = cookie != null && cookie.startsWith("ACSID=") ? cookie.substring(6) : "";
			if (!sessions.containsKey(acsid)) {
				reply(ex, 401, "unknown session");
				return;
			}
			String token = UUID.randomUUID().toString();
			sessions.put(acsid, token);
			log("game token for " + acsid);
			reply(ex, 200, token + "\n");
		} else {
			reply(ex, 404, "not found");
		}
	}

	private void pay(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		JSONObject order;
		try {
			order = new JSONObject(body(ex));
		} catch (JSONException e) {
			reply(ex, 400, "");
			return;
		}
		JSONObject answer = new JSONObject();
		try {
			if (path.equals("/pay/getalisign")) {
				if (order.optString("out_trade_no").isEmpty() || order.optString("total_fee").isEmpty()) {
					answer.put("error", "out_trade_no and total_fee are needed");
				} else {
					answer.put("sign", sign(order));
					log("pay alipay order " + order.getString("out_trade_no") + " " + order.getString("total_fee"));
				}
			} else if (path.equals("/pay/wxUnifiedOrder")) {
				String missing = null;
				for (String field : new String[] { "appid", "out_trade_no", "body", "total_fee" }) {
					if (missing == null && order.optString(field).isEmpty()) missing = field;
				}
				if (missing != null) {
					answer.put("retcode", -1);
					answer.put("retmsg", "missing " + missing);
				} else {
					String prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
					answer.put("appid", order.getString("appid"));
					answer.put("partnerid", WX_PARTNER_ID);
					answer.put("prepayid", prepayId);
					answer.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
					answer.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
					answer.put("package", "Sign=WXPay");
					answer.put("sign", sign(answer));
					log("pay wechat order " + order.getString("out_trade_no") + " " + order.getString("total_fee") + " as " + prepayId);
				}
			} else {
				reply(ex, 404, "");
				return;
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		reply(ex, 200, answer.toString());
	}

	private void push(HttpExchange ex) throws IOException {
		String api = ex.getRequestURI().getPath().substring("/push/".length()).replace("/", "");
		JSONObject request;
		try {
			request = new JSONObject(body(ex));
			String user = request.getInt("service_id") + "/" + request.optString("service_user_id");
			JSONObject answer = new JSONObject().put("result", "ok");
			if (api.equals("api-regist_user")) {
				if (request.optString("service_user_id").isEmpty() || request.optString("device_token").isEmpty()) {
					reply(ex, 400, "");
					return;
				}
				registrations.put(user, request);
				answer.put("registered", user);
				log("push user " + user + " platform " + request.get("platform_id") + " language "
						+ request.get("language_id") + " token " + request.getString("device_token"));
			} else if (api.equals("api-regist_event") || api.startsWith("api-open_")) {
				request.remove("service_id");
				request.remove("service_user_id");
				pushReports.add(api + " " + user + " " + request);
				answer.put("kept", pushReports.size());
				log("push " + api + " " + user + " " + request);
			} else {
				reply(ex, 404, "");
				return;
			}
			reply(ex, 200, answer.toString());
		} catch (JSONException e) {
			reply(ex, 400, "");
		}
	}

	/** Stops the account of this Galnenia ID: no token, and its mail account is banned. */
	public void ban(String galneniaId) throws JSONException {
		accounts.get(galneniaId).put("banned", true);
	}

	private static String random(int length) {
		String text = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
		return text.substring(0, length);
	}

	private JSONObject accountOf(String field, String value) throws JSONException {
		for (JSONObject account : accounts.values()) {
			if (account.getString(field).equals(value)) return account;
		}
		return null;
	}

	private JSONObject mailOf(String galneniaId) throws JSONException {
		for (JSONObject mail : mailAccounts.values()) {
			if (mail.getString("galnenia_id").equals(galneniaId)) return mail;
		}
		return null;
	}

	private static long remaining(JSONObject account) throws JSONException {
		return TOKEN_LIFETIME - (System.currentTimeMillis() / 1000 - account.getLong("issued"));
	}

	private JSONObject issueToken(JSONObject account, JSONObject answer) throws JSONException {
		account.put("token", random(32)).put("issued", System.currentTimeMillis() / 1000);
		return answer.put("result_code", "00000").put("token", account.getString("token"))
				.put("remaining_time", remaining(account));
	}

	private boolean tokenValid(JSONObject account, String token) throws JSONException {
		return account != null && !token.isEmpty() && account.getString("token").equals(token) && remaining(account) > 0;
	}

	private static boolean undeliverable(String mail) {
		return mail.toLowerCase().endsWith(".invalid");
	}

	private static boolean mailAddress(String mail) {
		return mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}

	private void auth(HttpExchange ex) throws IOException {
		String api = ex.getRequestURI().getPath().substring("/auth/".length());
		Map<String, String> f = new HashMap<String, String>();
		for (String pair : body(ex).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) f.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		try {
			JSONObject answer = authAnswer(api, f);
			if (answer == null) {
				reply(ex, 404, "");
				return;
			}
			log("auth " + api + " " + answer.optString("result_code", answer.optString("status")));
			reply(ex, 200, answer.toString());
		} catch (JSONException e) {
			reply(ex, 400, "");
		}
	}

	private JSONObject authAnswer(String api, Map<String, String> f) throws JSONException {
		JSONObject a = new JSONObject();
		String id = f.getOrDefault("galnenia_id", "");
		JSONObject account = accounts.get(id);
		switch (api) {
			case "createGalneniaId": {
				String device = f.getOrDefault("device_id", "");
				if (device.isEmpty()) return a.put("result_code", "30002");
				JSONObject known = accountOf("device_id", device);
				if (known == null) {
					known = new JSONObject().put("galnenia_id", String.valueOf(1000000000L + accounts.size()))
							.put("passcode", random(16)).put("platform", f.getOrDefault("platform_code", "android"))
							.put("device_id", device).put("token", "").put("issued", 0).put("banned", false);
					accounts.put(known.getString("galnenia_id"), known);
					a.put("result_code", "00000");
				} else {
					a.put("result_code", "30001");
				}
				return a.put("galnenia_id", known.getString("galnenia_id")).put("passcode", known.getString("passcode"));
			}
			case "getGalneniaToken":
				if (account == null) return a.put("result_code", "20001");
				if (!account.getString("passcode").equals(f.get("passcode"))) return a.put("result_code", "20002");
				if (account.getBoolean("banned")) return a.put("result_code", "20003");
				return issueToken(account, a);
			case "getGalneniaIdByPasscode": {
				JSONObject found = accountOf("passcode", f.getOrDefault("passcode", ""));
				if (found == null || !found.getString("platform").equals(f.get("platform_code"))) return a.put("result_code", "20002");
				return a.put("result_code", "00000").put("galnenia_id", found.getString("galnenia_id"));
			}
			case "checkGalneniaToken":
				if (account != null && account.getBoolean("banned")) return a.put("result_code", "20003");
				if (!tokenValid(account, f.getOrDefault("token", ""))) return a.put("result_code", "20001");
				return a.put("result_code", "00000").put("remaining_time", remaining(account));
			case "refreshGalneniaToken":
				if (account != null && account.getBoolean("banned")) return a.put("result_code", "20003");
				if (!tokenValid(account, f.getOrDefault("token", ""))) return a.put("result_code", "20001");
				return issueToken(account, a);
			case "loginGoogleSignIn": {
				String subject = f.getOrDefault("id_token", "");
				if (subject.isEmpty() || f.getOrDefault("server_auth_code", "").isEmpty()) return a.put("result_code", "20001");
				String linked = googleLinks.get(subject);
				if (linked == null) {
					if (!tokenValid(account, f.getOrDefault("token", ""))) return a.put("result_code", "20002");
					googleLinks.put(subject, id);
					linked = id;
				} else if (!linked.equals(id) && !"1".equals(f.get("overwrite"))) {
					return a.put("result_code", "40001");
				}
				return a.put("result_code", "00000").put("galnenia_id", linked).put("passcode", accounts.get(linked).getString("passcode"));
			}
			case "agreeContract":
				if (f.getOrDefault("distribution_code", "").isEmpty()) return a.put("result_code", "10001");
				agreements.add(f.get("distribution_code") + " " + id);
				return a.put("result_code", "00000");
			case "registrationPrepareMail": {
				String mail = f.getOrDefault("mail_address", "");
				a.put("result", false);
				if (mail.isEmpty() || f.getOrDefault("password", "").isEmpty() || !tokenValid(account, f.getOrDefault("galnenia_token", ""))) {
					return a.put("result_code", "10001");
				}
				if (!mailAddress(mail) || undeliverable(mail)) return a.put("result_code", "40003");
				if (mailAccounts.containsKey(mail)) return a.put("result_code", "40001");
				if (mailOf(id) != null) return a.put("result_code", "40002");
				mailAccounts.put(mail, new JSONObject().put("mail", mail).put("password", f.get("password"))
						.put("galnenia_id", id).put("platform", f.getOrDefault("platform_code", "android"))
						.put("master_token", "").put("legacy_done", false).put("resets", 0));
				return a.put("result", true).put("result_code", "00000");
			}
			case "getIntegrationAuth": {
				JSONObject mail = mailAccounts.get(f.getOrDefault("account", ""));
				if (mail == null || !mail.getString("password").equals(f.get("password"))) return a.put("status", false);
				JSONObject owner = accounts.get(mail.getString("galnenia_id"));
				a.put("status", true).put("ban", owner.getBoolean("banned"));
				if (owner.getBoolean("banned")) return a;
				mail.put("master_token", random(32));
				a.put("master", new JSONObject().put("status", true).put("token", mail.getString("master_token"))
						.put("remaining_time", TOKEN_LIFETIME));
				return a.put(mail.getString("platform"), new JSONObject().put("status", true)
						.put("token", owner.getString("passcode")).put("remaining_time", TOKEN_LIFETIME));
			}
			case "getLegacyAuth": {
				String mt = f.getOrDefault("token", "");
				if (mt.isEmpty() || f.getOrDefault("platform_code", "").isEmpty()) return a.put("result_code", "10002");
				for (JSONObject mail : mailAccounts.values()) {
					if (mail.getString("master_token").equals(mt)) {
						if (!accounts.containsKey(mail.getString("galnenia_id"))) return a.put("result_code", "20001");
						if (mail.getBoolean("legacy_done")) return a.put("result_code", "20003");
						mail.put("legacy_done", true);
						return a.put("result_code", "00000");
					}
				}
				return a.put("result_code", "10003");
			}
			case "requestPasswordReset": {
				JSONObject mail = mailAccounts.get(f.getOrDefault("account", ""));
				if (mail == null) return a.put("result_code", "20002");
				if (undeliverable(mail.getString("mail"))) return a.put("result_code", "20001");
				if (mail.getInt("resets") >= 3) return a.put("result_code", "40003");
				mail.put("resets", mail.getInt("resets") + 1);
				return a.put("result_code", "00000");
			}
			case "requestMailAccountRevise": {
				String after = f.getOrDefault("after_mail_address", "");
				if (after.isEmpty() || f.getOrDefault("mail_address", "").isEmpty() || f.getOrDefault("password", "").isEmpty()) {
					return a.put("result_code", "10001");
				}
				JSONObject mail = mailAccounts.get(f.get("mail_address"));
				if (mail == null) return a.put("result_code", "20001");
				if (!mail.getString("galnenia_id").equals(id)) return a.put("result_code", "40004");
				if (!mail.getString("password").equals(f.get("password"))) return a.put("result_code", "40005");
				if (!mailAddress(after)) return a.put("result_code", "40003");
				if (mailAccounts.containsKey(after)) return a.put("result_code", "40001");
				if (undeliverable(after)) return a.put("result_code", "20002");
				mailAccounts.remove(mail.getString("mail"));
				mailAccounts.put(after, mail.put("mail", after).put("password", f.getOrDefault("after_password", mail.getString("password"))));
				return a.put("result_code", "00000");
			}
			default:
				return null;
		}
	}

	/** The merchant's signature over an order: its fields sorted, as k=v joined by &, with the key. */
	private String sign(JSONObject fields) throws IOException {
		TreeMap<String, String> sorted = new TreeMap<String, String>();
		for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
			String key = keys.next();
			sorted.put(key, fields.optString(key));
		}
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> e : sorted.entrySet()) {
			text.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		text.append("key=").append(merchantKey);
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(digest);
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}

	static String body(HttpExchange ex) throws IOException {
		return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	static void reply(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	static void log(String line) {
		System.out.println("StandInServer " + line);
	}
}
