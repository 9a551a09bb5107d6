/*
 * Stand-in for BaseGameUtils' GameHelper (Play Games sign-in is not served). It signs in to the
 * local player of this device through LocalGamesClient and reports to its listener on the main
 * looper, as the real helper does after its connection callbacks.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.LocalGamesClient;

public class GameHelper {

	public static final int CLIENT_GAMES = 0x01;

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();

		void onSignInCancelled();

		void onSignedOut();
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final LocalGamesClient client = new LocalGamesClient();
	private GameHelperListener listener;
	private boolean connectOnStart = true;
	private boolean debugLog;
	private String debugTag = "GameHelper";

	public GameHelper(Activity activity, int clientsToUse) {
	}

	public static void setDisplayMessages(String[] messages) {
	}

	public void enableDebugLog(boolean enabled, String tag) {
		debugLog = enabled;
		debugTag = tag;
	}

	public void setConnectOnStart(boolean connectOnStart) {
		this.connectOnStart = connectOnStart;
	}

	/**
	 * A later call swaps the listener; BaseGameUtils' GameHelper throws on a second setup.
	 */
	public void setup(GameHelperListener listener) {
		this.listener = listener;
	}

	public GoogleApiClient getApiClient() {
		return client;
	}

	public boolean isSignedIn() {
		return client.isConnected();
	}

	public void onStart(Activity activity) {
		if (connectOnStart && !client.isConnected()) {
			connect();
		}
	}

	public void onStop() {
		client.disconnect();
	}

	public void beginUserInitiatedSignIn() {
		connect();
	}

	public void signOut() {
		client.disconnect();
		handler.post(new Runnable() {
			public void run() {
				listener.onSignedOut();
			}
		});
	}

	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		debugLog("onActivityResult " + requestCode + " " + responseCode);
	}

	/**
	 * Always succeeds, so onSignInFailed and onSignInCancelled are never called here.
	 */
	private void connect() {
		debugLog("connecting to the local player");
		client.connect();
		handler.post(new Runnable() {
			public void run() {
				listener.onSignInSucceeded();
			}
		});
	}

	private void debugLog(String message) {
		if (debugLog) {
			Log.d(debugTag, message);
		}
	}
}
