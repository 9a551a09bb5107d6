/*
 * Checks both ways into SignInFunction, from Unity and from native code. Each one starts
 * SignInActivty, which then starts Google's sign-in hub for a result, and that result must reach
 * the caller. launchSignIn plays the system between the two activities and keeps the sign-in
 * activity and the hub request in fields, so each test can answer the request. The Unity path
 * reports to the object and method it was given; the native path hands JSON to its callback and
 * sends Unity nothing.
 */
package com.galnenia.googlesigninmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galnenia.avabel.GameTest;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class SignInFunctionTest extends GameTest {

	/**
	 * Both fields are set by launchSignIn, so a test calls it before it answers the hub request.
	 */
	private SignInActivty signIn;
	private Intent google;

	/** Starts the sign-in activity that the function asked for; it asks Google Sign-In in turn. */
	private void launchSignIn() {
		// The function starts the activity from the test's activity, so the intent is taken from
		// that activity's queue of started intents and built here by hand.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SignInActivty.class.getName(), intent.getComponent().getClassName());
		// setup runs create, start and resume, and the sign-in activity must have asked for the
		// hub by then, or the next line finds no request.
		signIn = Robolectric.buildActivity(SignInActivty.class, intent).setup().get();
		// The request is kept so that receiveResult can answer it with the same intent.
		google = shadowOf(signIn).getNextStartedActivityForResult().intent;
		assertEquals(SignInHubActivity.class.getName(), google.getComponent().getClassName());
	}

	@Test
	public void unityGetsTheFailureOfGoogleSignInOnce() throws Exception {
		// The debug flag is passed as the text "true", and the next check finds it as a boolean
		// extra on the sign-in activity.
		new SignInFunction().StartSignInWithUnity("Login", "OnSignIn", "client.apps.example", "true");
		launchSignIn();
		assertTrue(signIn.getIntent().getBooleanExtra("IsDebug", false));
		// No Play services here: Google's own activity answers with a failure.
		Activity hub = Robolectric.buildActivity(SignInHubActivity.class, google).setup().get();
		// The hub's own result code and intent are handed back, as the system would do when it
		// finishes.
		shadowOf(signIn).receiveResult(google, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
		assertEquals(List.of("Login OnSignIn {\"result\":false,\"statusCode\":12500}"), messages());
		assertTrue(signIn.isFinishing());

		// A callback after the result has been delivered must not reach Unity again, so the count
		// stays at one.
		new SignInFunction().callbackToClient("{}");
		assertEquals(1, messages().size());
	}

	@Test
	public void nativeCodeGetsTheSignedInAccount() throws Exception {
		List<String> results = new ArrayList<String>();
		// results::add is the callback, and false is the debug flag, so the extra below is read
		// with the default true to prove that it was set.
		new SignInFunction().StartSignInWithNative(activity, results::add, "client.apps.example", false);
		launchSignIn();
		assertFalse(signIn.getIntent().getBooleanExtra("IsDebug", true));
		// Builds the account from JSON and passes it under the extra name that the sign-in result
		// is read from.
		GoogleSignInAccount account = GoogleSignInAccount.zab(new JSONObject()
				.put("id", "1001").put("tokenId", "ID.TOKEN").put("email", "player@example.com")
				.put("serverAuthCode", "AUTH.CODE").put("expirationTime", "99999999999")
				.put("obfuscatedIdentifier", "x").put("grantedScopes", new JSONArray()).toString());
		shadowOf(signIn).receiveResult(google, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
		// The callback gets result true, statusCode 0 and the account's id, email, idToken and
		// serverAuthCode, in this key order.
		assertEquals(List.of("{\"result\":true,\"statusCode\":0,\"id\":\"1001\",\"email\":\"player@example.com\","
				+ "\"idToken\":\"ID.TOKEN\",\"serverAuthCode\":\"AUTH.CODE\"}"), results);
		assertTrue(messages().isEmpty());
	}
}
