/*
 * Stand-in for Firebase's instance ID: one token per install, kept in the app's preferences.
 * Until it exists, getToken answers null and makes one in the background; then, as the platform
 * does, it starts the app's instance ID service (action com.google.firebase.INSTANCE_ID_EVENT)
 * so that onTokenRefresh runs. deleteInstanceId and deleteToken drop it.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {

	public static final String INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";
	private static final String PREFS = "com.google.android.gms.appid";
	private static final String KEY_TOKEN = "token";

	private final FirebaseApp app;
	private boolean creating;

	private static FirebaseInstanceId instance;

	private FirebaseInstanceId(FirebaseApp app) {
		this.app = app;
	}

	public static FirebaseInstanceId getInstance() {
		return getInstance(FirebaseApp.getInstance());
	}

	public static synchronized FirebaseInstanceId getInstance(FirebaseApp app) {
		if (instance == null || instance.app != app) {
			instance = new FirebaseInstanceId(app);
		}
		return instance;
	}

	private SharedPreferences prefs() {
		return app.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public synchronized String getToken() {
		String token = prefs().getString(KEY_TOKEN, null);
		if (token == null && !creating) {
			creating = true;
			new Thread(new Runnable() {
				public void run() {
					// The token is made on the device from the sender ID and a random UUID;
					// Firebase's tokens come from its servers.
					String created = app.getOptions().getGcmSenderId() + ":" + UUID.randomUUID().toString().replace("-", "");
					synchronized (FirebaseInstanceId.this) {
						prefs().edit().putString(KEY_TOKEN, created).commit();
						creating = false;
					}
					Context context = app.getApplicationContext();
					context.startService(new Intent(INSTANCE_ID_EVENT).setPackage(context.getPackageName()));
				}
			}).start();
		}
		return token;
	}

	public synchronized void deleteInstanceId() throws IOException {
		prefs().edit().remove(KEY_TOKEN).commit();
	}

	/**
	 * authorizedEntity and scope are ignored and the one stored token is dropped; Firebase deletes
	 * only the token for that sender and scope.
	 */
	public synchronized void deleteToken(String authorizedEntity, String scope) throws IOException {
		prefs().edit().remove(KEY_TOKEN).commit();
	}
}
