/*
 * Stand-in for the Xigncode anti-cheat client, a licence check. No licence can be verified here,
 * so initialize always refuses with an error code, and a client that never started has no
 * cookie and keeps no user.
 */
package com.wellbia.xigncode;

import android.app.Activity;

public class XigncodeClient {

	/** The code that initialize returns: the licence could not be verified. */
	public static final int E_LICENSE_REFUSED = 0xE0010001;

	private static final XigncodeClient instance = new XigncodeClient();

	public static XigncodeClient getInstance() {
		return instance;
	}

	public int initialize(Activity activity, String license, String param, XigncodeClientSystem.Callback callback) {
		return E_LICENSE_REFUSED;
	}

	public void cleanup() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public String getCookie() {
		return "";
	}

	public String getCookie2(String seed) {
		return "";
	}

	public void setUserInfo(String userId) {
	}
}
