package com.galnenia.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.galnenia.GalneniaAuthPlugin.GalneniaAuthForUnity;
import com.galnenia.auth.dialog.ApiClient;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class GalneniaAuthForUnityTest extends AuthTest {

	@Test
	public void aNewDeviceGetsAnAccountAndKeepsIt() throws Exception {
		unity.login();
		assertEquals("Auth OnAuthFinish SUCCESS", next(1));
		String id = GalneniaAuthForUnity.getGalneniaID();
		assertEquals(1, server.accounts.size());
		assertEquals(server.accounts.get(id).getString("token"), GalneniaAuthForUnity.getGalneniaToken());
		assertEquals("Mobile", GalneniaAuthForUnity.getAuthenticationState());
		// A device account is in the Mobile state with the android type, and its token matches the
		// server's.
		assertEquals("android", GalneniaAuthForUnity.getAuthenticationType());

		newProcess();
		// A new process has the ID from the kept preferences before any login.
		assertEquals(id, GalneniaAuthForUnity.getGalneniaID());
		unity.login();
		assertEquals("Auth OnAuthFinish SUCCESS", next(2));
		// Logging in again makes no second account on the server.
		assertEquals(1, server.accounts.size());
		assertEquals(server.accounts.get(id).getString("token"), GalneniaAuthForUnity.getGalneniaToken());
	}

	@Test
	public void aDeviceThatLostItsAccountIsGivenItBack() throws Exception {
		unity.login();
		next(1);
		String id = GalneniaAuthForUnity.getGalneniaID();
		activity.getSharedPreferences("GalneniaAuth", 0).edit().clear().commit();
		newProcess();
		unity.enableGalneniaAuthErrorDialog();
		unity.login();
		// With the preferences cleared the ID is gone. The server knows the device and gives the
		// same account back, reported as ERROR_DUMMYAUTH_CREATED.
		assertEquals("Auth OnAuthFinish ERROR_DUMMYAUTH_CREATED", next(2));
		assertEquals(id, GalneniaAuthForUnity.getGalneniaID());
		// The alert's OK logs in with the account given back.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The alert's OK does not dismiss a message of its own; it starts a login, which succeeds.
		assertEquals("Auth OnAuthFinish SUCCESS", next(3));

		// A device that cannot be told apart gets no account.
		activity.getSharedPreferences("GalneniaAuth", 0).edit().clear().commit();
		// An empty ANDROID_ID leaves nothing to tell the device apart by, so no account is made.
		android.provider.Settings.Secure.putString(activity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "");
		newProcess();
		unity.login();
		assertEquals("Auth OnAuthFinish ERROR_DUMMYAUTH_TRYCREATE", next(4));
	}

	@Test
	public void aFailedLoginIsSentAndItsAlertRetries() throws Exception {
		unity.login();
		next(1);
		server.ban(GalneniaAuthForUnity.getGalneniaID());
		unity.login();
		// Without the error alert, the failure is only sent to Unity.
		assertEquals("Auth OnAuthFinish ERROR_GALNENIA_TOKEN", next(2));

		unity.enableGalneniaAuthErrorDialog();
		unity.login();
		assertEquals("Auth OnAuthFinish ERROR_GALNENIA_TOKEN", next(3));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No token could be had for the account.", shadowOf(alert).getMessage().toString());
		assertEquals("Login error", shadowOf(alert).getTitle().toString());
		// The alert's OK retries the login. The account is still banned, so the same error comes
		// again as the fourth message.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("Auth OnAuthFinish ERROR_GALNENIA_TOKEN", next(4));

		// A server that does not answer.
		unity.overwriteIntegrationApiServer(server.baseUrl() + "/none/");
		unity.login();
		// A path the server does not serve gives a network error rather than a token error.
		assertEquals("Auth OnAuthFinish ERROR_NETWORK", next(5));
	}

	@Test
	public void tokensAreCheckedAndRefreshed() throws Exception {
		unity.checkToken();
		// There is no account yet, so the check fails.
		assertEquals("Auth OnCheckToken false", next(1));
		unity.login();
		next(2);
		unity.checkToken();
		assertEquals("Auth OnCheckToken true", next(3));
		String before = GalneniaAuthForUnity.getGalneniaToken();
		unity.refreshToken();
		assertEquals("Auth OnRefreshToken true", next(4));
		// A refresh issues a new token and stores the server's new value.
		assertNotEquals(before, GalneniaAuthForUnity.getGalneniaToken());
		assertEquals(server.accounts.get(GalneniaAuthForUnity.getGalneniaID()).getString("token"), GalneniaAuthForUnity.getGalneniaToken());

		// With the token's issue time set to 0 on the server, both the check and the refresh fail.
		server.accounts.get(GalneniaAuthForUnity.getGalneniaID()).put("issued", 0);
		unity.checkToken();
		assertEquals("Auth OnCheckToken false", next(5));
		unity.refreshToken();
		assertEquals("Auth OnRefreshToken false", next(6));

		// A banned account's new token is refused too.
		unity.login();
		// A new login gets a fresh token that passes again, until the ban below.
		assertEquals("Auth OnAuthFinish SUCCESS", next(7));
		server.ban(GalneniaAuthForUnity.getGalneniaID());
		unity.checkToken();
		assertEquals("Auth OnCheckToken false", next(8));
		unity.refreshToken();
		assertEquals("Auth OnRefreshToken false", next(9));
	}

	@Test
	public void theDeviceTakesTheAccountOfAPasscode() throws Exception {
		unity.login();
		next(1);
		JSONObject other = ApiClient.request(server.baseUrl() + "/auth/createGalneniaId", "device_id=tablet&platform_code=ios");
		unity.overwritePasscode(other.getString("passcode"), "android");
		// The passcode belongs to an iOS account, so giving android as its platform fails. Giving
		// ios switches this device to that account and type.
		assertEquals("Auth OnAuthFinish ERROR_GETPASSCODE", next(2));
		unity.overwritePasscode(other.getString("passcode"), "ios");
		assertEquals("Auth OnAuthFinish SUCCESS", next(3));
		assertEquals(other.getString("galnenia_id"), GalneniaAuthForUnity.getGalneniaID());
		assertEquals("ios", GalneniaAuthForUnity.getAuthenticationType());
	}

	private static String signedIn(String idToken) throws Exception {
		// The JSON Unity passes after a successful sign-in: the result, status, the ID token and
		// an auth code made from it.
		return new JSONObject().put("result", true).put("statusCode", 0).put("idToken", idToken)
				.put("serverAuthCode", "code-" + idToken).toString();
	}

	@Test
	public void googleSignInLinksAndAsksBeforeItOverwrites() throws Exception {
		unity.login();
		next(1);
		String first = GalneniaAuthForUnity.getGalneniaID();
		unity.loginByGoogleSignIn(signedIn("google-1"), true, true);
		assertEquals("Auth OnAuthFinish SUCCESS", next(2));
		// The first device's account gets linked to google-1 and keeps its ID.
		assertEquals(first, GalneniaAuthForUnity.getGalneniaID());

		// Another device, with an account of its own, signs in with the same Google account.
		activity.getSharedPreferences("GalneniaAuth", 0).edit().clear().commit();
		android.provider.Settings.Secure.putString(activity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "second");
		newProcess();
		unity.login();
		next(3);
		assertNotEquals(first, GalneniaAuthForUnity.getGalneniaID());
		unity.loginByGoogleSignIn(signedIn("google-1"), true, true);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "This Google account belongs to another account. Switch this device to it?".equals(
						String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Refusing the switch sends CancelGoogleSignIn and leaves the device's own account.
		assertEquals("Auth OnOtherEvent CancelGoogleSignIn", next(4));
		// With the second argument false there is no question, and the device switches to the
		// account linked to google-1.
		unity.loginByGoogleSignIn(signedIn("google-1"), false, true);
		assertEquals("Auth OnAuthFinish SUCCESS", next(5));
		assertEquals(first, GalneniaAuthForUnity.getGalneniaID());
	}

	@Test
	public void googleSignInFailuresAreShownAndReported() throws Exception {
		String failed = "{\"result\":false,\"statusCode\":12500}";
		unity.loginByGoogleSignIn(failed, true, false);
		// With the third argument false, the failure is only sent to Unity.
		assertEquals("Auth OnAuthFinish ERROR_GOOGLESIGNIN", next(1));
		unity.loginByGoogleSignIn(failed, true, true);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Google sign-in failed.", shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The first alert's OK opens a second alert, and that one's negative button ends the flow
		// with the error sent.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != alert);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("Auth OnAuthFinish ERROR_GOOGLESIGNIN", next(2));

		// The server refuses a sign-in without its auth code.
		unity.loginByGoogleSignIn("{\"result\":true,\"idToken\":\"g\",\"serverAuthCode\":\"\"}", false, false);
		// An empty serverAuthCode is refused by the server, which gives its own error.
		assertEquals("Auth OnAuthFinish ERROR_GETGOOGLESIGNINAUTH", next(3));
		unity.overwriteIntegrationApiServer(server.baseUrl() + "/none/");
		unity.loginByGoogleSignIn(signedIn("google-2"), false, false);
		// When the sign-in request cannot reach the server, the error names the sign-in step that
		// failed.
		assertEquals("Auth OnAuthFinish ERROR_NETWORK_AT_GOOGLESIGNIN_0", next(4));
	}
}
