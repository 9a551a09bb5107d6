/*
 * Stand-in for the servers that the game talks to and that cannot be reached here: the game's
 * cookie/token server, the payment server and the push server. It answers on 127.0.0.1, each part under its own path prefix, computing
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
import java.util.Base64;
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
	/** WeChat orders by prepay id. */
	private final Map<String, JSONObject> prepaid = new ConcurrentHashMap<String, JSONObject>();
	/** Push registrations: "service_id/service_user_id" -> the registration. */
	public final Map<String, JSONObject> registrations = new ConcurrentHashMap<String, JSONObject>();
	/** Push events and open reports, as "api body", oldest first. */
	public final List<String> pushReports = new CopyOnWriteArrayList<String>();
	/** Game sessions: ACSID -> the last token issued for it (empty before the first). */
	private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();

	public StandInServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/cookie/", this::cookie);
		server.createContext("/pay/", this::pay);
		server.createContext("/push/", this::push);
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
					prepaid.put(prepayId, order);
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
