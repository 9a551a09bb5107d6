/*
 * Sends one blocking form POST per call, with 10-second connect and read timeouts, and parses the
 * reply as a JSONObject. Every failure ends as null, so callers cannot tell a timeout from a bad
 * status or an unreadable body. Logging stays off until the static flag is set; it then covers the
 * URL, the status and the full reply text.
 */
package com.galnenia.auth.dialog;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts form bodies to the auth servers. It blocks, so it runs off the UI thread.
 */
public class ApiClient {

	private static final String TAG = "GalneniaAuth";
	private static final int TIMEOUT_VALUE = 10000;

	/** Set by GalneniaAccount.enableDebugOutput. */
	public static boolean debug = false;

	/**
	 * Posts the form body and returns the JSON reply, or null when the server gives no answer, an
	 * error status or a reply that is no JSON object.
	 */
	public static JSONObject request(String url, String body) {
		log("request " + url);
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_VALUE);
			connection.setReadTimeout(TIMEOUT_VALUE);
			connection.setRequestMethod("POST");
			// Needed before getOutputStream so the body can be written.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Any status other than 200, even another 2xx, gives null; the code is asked for again
			// only to log it.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				log("response status " + connection.getResponseCode());
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				reply.write(buf, 0, n);
			}
			in.close();
			log("response " + reply.toString("UTF-8"));
			// The reply is decoded whole as UTF-8, so a character split across buffer reads stays
			// intact.
			return new JSONObject(reply.toString("UTF-8"));
		} catch (JSONException e) {
			log("response is no JSON: " + e);
			return null;
		} catch (Exception e) {
			log("request failed: " + e);
			return null;
		} finally {
			// Runs on every path, including the early null returns.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** Writes to the log while debug output is on. */
	public static void log(String message) {
		if (debug) {
			Log.d(TAG, message);
		}
	}
}
