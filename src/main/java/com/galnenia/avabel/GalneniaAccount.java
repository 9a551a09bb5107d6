/*
 * Makes two blocking HTTP GETs with the Apache client as steps of an account sign-in. getACSID_tmp
 * loads a page and returns its SACSID or ACSID cookie as "name=value"; getToken_tmp sends such a
 * cookie back and returns the first line of the response body. Each request sends a user agent
 * built from the system agent plus package name and version code, uses 5-second connect and read
 * timeouts, and shuts its client down in finally. Each returns null on any failure. The calls
 * block, so they must not run on the main thread.
 */
package com.galnenia.avabel;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class GalneniaAccount {

	/**
	 * Milliseconds, applied both to opening the connection and to socket reads.
	 */
	private static final int TIMEOUT_VALUE = 5000;
	/**
	 * Off by default and only gates debugLog; the read error in getToken_tmp is logged whether or
	 * not it is set.
	 */
	private static boolean mDebugLog;

	/**
	 * Appends the package name and version code to the platform agent, e.g.
	 * "<agent>|package:com.example|app:42".
	 */
	private static String createUserAgent() {
		String strWork;
		strWork = System.getProperty("http.agent");

		strWork = strWork.concat("|package:");
		strWork = strWork.concat(UnityAndroidUtil.getPackageName());

		strWork = strWork.concat("|app:");
		strWork = strWork.concat(Integer.toString( UnityAndroidUtil.getVersionCode() ));

		return strWork;
	}
	
	/**
	 * Takes the first 10 characters of a random UUID (8 hex digits, a hyphen, one more hex digit)
	 * and appends the current time in milliseconds.
	 */
	public static String getMgicString() {
		UUID uuid = UUID.randomUUID();
		String rem = uuid.toString().substring(0, 10);
		String extStr = rem + System.currentTimeMillis();
		return extStr;
	}

	public static void enableDebugLog(boolean enabled) {
		mDebugLog = enabled;
	}

	private static void debugLog(String tag, String msg) {
		if (mDebugLog) {
			Log.d(tag, msg);
		}
	}

	/**
	 * <p>get SACSID or ACSID
	 * @param uri uri for get SACSID or ACSID cookie
	 * @return Cookie without path element e.g. "ACSID=abc...xyz". on error, return null
	 */
	public static String getACSID_tmp(String uri) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpParams httpParams = httpClient.getParams();
			httpParams.setParameter(CoreProtocolPNames.USER_AGENT, createUserAgent()); // ユーザエージェントの設定
			debugLog("AA:getACSID", "UserAgent Write:" + httpClient.getParams().getParameter(CoreProtocolPNames.USER_AGENT).toString());
			HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_VALUE);		//接続のタイムアウトの設定
			HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_VALUE);				//通信のタイムアウトの設定
			// Redirects are followed, so the cookie store also holds cookies set by intermediate
			// responses.
			httpParams.setBooleanParameter(ClientPNames.HANDLE_REDIRECTS, true);		//リダイレクトを許可する設定
			HttpGet httpAuthGetRequest = new HttpGet(uri);

			debugLog("AA:getACSID", "getACSID uri=" + httpAuthGetRequest.getURI());
			HttpResponse httpAuthResponse = httpClient.execute(httpAuthGetRequest);

			int status = httpAuthResponse.getStatusLine().getStatusCode();

			//ステータスコードが「200」であれば、SACSID / ACSID の cookie を探す
			if (status == HttpStatus.SC_OK) {
				// Cookies are checked in store order and the first SACSID or ACSID wins; a 200
				// response that sets neither gives null.
				for (Cookie o : httpClient.getCookieStore().getCookies()) {
					if ("SACSID".equals(o.getName()) || "ACSID".equals(o.getName())) {
						return o.getName() + "=" + o.getValue();
					}
				}
				return null;
			} else {
				debugLog("AA:getASCID", "http response not success:status code=" + status);
			}
		} catch (Exception e) {
			debugLog("AA:getACSID", "getACSID failed:" + e);
		} finally {
			// 接続を解放する
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}

	/**
	 * <p>get token, for example, SID
	 * @param uri uri for get token cookie
	 * @param cookie Cookie without path element e.g. "ACSID=abc...xyz"
	 * @return the first line of the response body. on error, return Null
	 */
	public static String getToken_tmp(String uri, String cookie) {

		String token = null;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpParams httpParams = httpClient.getParams();
			httpParams.setParameter(CoreProtocolPNames.USER_AGENT, createUserAgent()); // ユーザエージェントの設定
			debugLog("AA:getToken", "UserAgent Write:" + httpClient.getParams().getParameter(CoreProtocolPNames.USER_AGENT).toString());
			HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_VALUE);		//接続のタイムアウトの設定
			HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_VALUE);				//通信のタイムアウトの設定

			HttpGet httpGetRequest = new HttpGet(uri);

			// cookieを設定する
			httpGetRequest.setHeader("Cookie", cookie);
			debugLog("AA:getToken", "getToken uri=" + httpGetRequest.getURI());
			HttpResponse httpResponse = httpClient.execute(httpGetRequest);

			int status = httpResponse.getStatusLine().getStatusCode();

			//ステータスコードが「200」であれば、レスポンスの1行目を token とする
			if (status == HttpStatus.SC_OK) {

				InputStream is = null;
				BufferedReader br = null;

				try {
					is = httpResponse.getEntity().getContent();
					br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
					// Only the first line is read; an empty body gives null, and the debug log
					// shows the value masked as ***.
					token = br.readLine();
					debugLog("AA:getToken", "token=" + (token == null ? "null" : "***"));
				} catch (Exception e) {
					Log.e("AA:getToken", "getToken read err:" + e);
				} finally {
					// The reader is closed before the underlying stream; an error while closing is
					// only logged, and the token already read is kept.
					try {	//ストリームのリリース
						if (br != null) {
							br.close();
						}
						if (is != null) {
							is.close();
						}
					} catch (Exception x) {
						debugLog("AA:getToken", "stream close err:" + x);
					}
				}
			} else {
				debugLog("AA:getToken", "http response not success:status code=" + status);
			}
		} catch (Exception e) {
			debugLog("AA:getToken", "getToken failed:" + e);
		} finally {
			// 接続を解放する
			httpClient.getConnectionManager().shutdown();
		}
		return token;
	}
}
