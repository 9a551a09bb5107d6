/*
 * Stand-in for the servers that the game talks to and that cannot be reached here: the game's
 * cookie/token server. It answers on 127.0.0.1, each part under its own path prefix, computing
 * every answer from what it was sent and what it stored, and prints one line for each request
 * that it stores.
 *
 *   java -cp target/classes standin.StandInServer PORT
 *
 * Parts (base URL http://127.0.0.1:PORT):
 *   /game/acsid   GET: a new session, given as the cookie ACSID
 *   /game/token   GET with the cookie of a session: a new token for it, on the body's first line;
 *                 401 for a cookie that no session has
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {

	private final HttpServer server;
	/** Game sessions: ACSID -> the last token issued for it (empty before the first). */
	private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();

	public StandInServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/game/", this::game);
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

	private void game(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.equals("/game/acsid")) {
			String acsid = UUID.randomUUID().toString().replace("-", "");
			sessions.put(acsid, "");
			log("game session " + acsid);
			ex.getResponseHeaders().add("Set-Cookie", "ACSID=" + acsid + "; Path=/");
			reply(ex, 200, "ok");
		} else if (path.equals("/game/token")) {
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
