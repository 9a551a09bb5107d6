package com.galnenia.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.galnenia.GalneniaAuthPlugin.GalneniaAuthForUnity;
import com.unity3d.player.UnityPlayer;

import com.galnenia.auth.dialog.ApiClient;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AuthDialogsTest extends AuthTest {

	private static final String MAIL = "player@example.com";
	private static final String PASSWORD = "secret123";

	private static String alertText() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no alert has been made or the latest one is dismissed, so a wait on it never
		// matches an alert that is already closed.
		return alert != null && alert.isShowing() ? String.valueOf(shadowOf(alert).getMessage()) : null;
	}

	/** Waits for the alert with this text, then presses one of its buttons. */
	private void answer(String text, int button) throws InterruptedException {
		// The request behind an alert runs off the main thread, so the alert appears only later.
		// The assert then shows expected and actual text if the wait ended without it.
		waitFor(() -> text.equals(alertText()));
		assertEquals(text, alertText());
		// idle runs what the click posted, such as the next screen or page.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	private void menu() {
		unity.showMenu();
		idle();
	}

	/**
	 * Depth-first, parent before children. The result is null when the tree has no view of that
	 * type.
	 */
	private static <T> T firstOf(View view, Class<T> type) {
		if (type.isInstance(view)) return type.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
				T found = firstOf(((ViewGroup) view).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static String page() {
		// The first WebView in the shown window and the URL it loaded last, which tells which page
		// a button opened.
		return shadowOf(firstOf(shownWindow().getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
	}

	private void deviceLogin() throws InterruptedException {
		// Counting first lets settle wait for exactly one more message, the login's answer.
		int before = UnityPlayer.messages.size();
		unity.login();
		settle(before + 1);
		assertEquals("Auth OnAuthFinish SUCCESS", lastMessage());
	}

	/** Registers the mail account for this device's account through the register screen. */
	private void register(String mail, String password) throws InterruptedException {
		menu();
		click("Register");
		type(mail, password, password);
		click("Register");
		waitFor(() -> shows("A confirmation mail was sent to " + mail + "."));
	}

	/** A second device, with an account of its own. */
	private void otherDevice() throws Exception {
		// Clearing the kept ID and changing ANDROID_ID make the next login look like a new device,
		// so the server gives it an account of its own.
		activity.getSharedPreferences("GalneniaAuth", 0).edit().clear().commit();
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "other-device");
		newProcess();
		deviceLogin();
	}

	/** Logs the mail account in with its password saved. */
	private void savedPasswordLogin() {
		menu();
		click("Log in");
		type(MAIL, PASSWORD);
		// Checking this box saves the password. The x's on the login screen and the automatic
		// relogin depend on it.
		firstOf(shownWindow().getWindow().getDecorView(), CheckBox.class).setChecked(true);
		click("Log in");
	}

	private void mailLogin(String mail, String password) throws InterruptedException {
		menu();
		click("Log in");
		type(mail, password);
		click("Log in");
	}

	@Test
	public void theMenuOpensItsScreensAndPages() throws Exception {
		menu();
		// Before any login the menu offers New game. Choosing it logs in the device account and
		// sends one message.
		assertTrue(shows("Galnenia") && shows("New game"));
		click("New game");
		assertEquals("Auth OnAuthFinish SUCCESS", next(1));

		menu();
		// Once an account exists, the menu shows Q&A, Register and Log in instead.
		assertTrue(shows("Q&A") && shows("Register") && shows("Log in"));
		click("Q&A");
		assertEquals("https://qa.example/", page());
		// The turn button, with no page to go back to, closes the page and releases the lock.
		click("Back");
		assertTrue(shows("Register"));
		// The back key goes back from a screen to the menu.
		click("Register");
		// Both halves of the key press are sent, as the platform would send them.
		shownWindow().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shownWindow().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		assertTrue(shows("Q&A") && shows("Register") && !shows("Password"));
		click("Q&A");
		assertEquals("https://qa.example/", page());
		click("Close");
		// The first Close shuts the page and the second the menu, which sends OnCloseMenu with an
		// empty argument.
		click("Close");
		assertEquals("Auth OnCloseMenu ", lastMessage());
		assertFalse(shows("Q&A"));

		unity.disableGalneniaAccountRegister();
		// After registration is disabled and the activity set again, the menu has Log in but no
		// Register.
		unity.reSetActivity(activity);
		menu();
		assertTrue(shows("Log in"));
		assertFalse(shows("Register"));
		// Closes the menu with no player action; idle lets the close run.
		unity.forceCloseMenu();
		idle();
		assertFalse(shows("Log in"));
	}

	@Test
	public void registrationChecksItsInputAndTheServersAnswer() throws Exception {
		deviceLogin();
		menu();
		click("Register");
		// Each row holds mail, password, confirmation and the alert it must raise: a bad address,
		// a space, a 3-character password and a mismatch.
		String[][] mistakes = {
				{ "player@example", PASSWORD, PASSWORD, "The mail address entered is wrong." },
				{ MAIL, "secret 123", "secret 123", "Use only letters and digits in the password." },
				{ MAIL, "abc", "abc", "The password must have 8 to 16 characters." },
				{ MAIL, PASSWORD, "secret124", "The passwords entered do not match." } };
		for (String[] mistake : mistakes) {
			// The alert's OK leaves the register screen shown, so the next row is typed over the
			// same fields.
			type(mistake[0], mistake[1], mistake[2]);
			click("Register");
			answer(mistake[3], DialogInterface.BUTTON_POSITIVE);
		}
		type(MAIL, PASSWORD, PASSWORD);
		click("Register");
		waitFor(() -> shows("A confirmation mail was sent to " + MAIL + "."));
		click("OK");
		// OK on the confirmation leads on to a screen with Log in.
		assertTrue(shows("Log in"));

		unity.forceCloseMenu();
		menu();
		click("Register");
		type("second@example.com", PASSWORD, PASSWORD);
		click("Register");
		// This account already has an address, so a second one is refused.
		answer("A mail address is already registered for this account.", DialogInterface.BUTTON_POSITIVE);
		otherDevice();
		unity.forceCloseMenu();
		menu();
		click("Register");
		type("player@example.invalid", PASSWORD, PASSWORD);
		click("Register");
		// On a new device's account, this address gets the same text as the first bad address.
		answer("The mail address entered is wrong.", DialogInterface.BUTTON_POSITIVE);
		type(MAIL, PASSWORD, PASSWORD);
		click("Register");
		// The negative button of this alert opens the Q&A page.
		answer("This mail address is already registered.", DialogInterface.BUTTON_NEGATIVE);
		assertEquals("https://qa.example/", page());
	}

	@Test
	public void theMailAccountLogsInWithItsSavedPasswordAndOut() throws Exception {
		deviceLogin();
		// Kept to check later that the second device takes over this account's ID.
		String owner = GalneniaAuthForUnity.getGalneniaID();
		register(MAIL, PASSWORD);
		otherDevice();

		mailLogin(MAIL, "wrongpass1");
		// A well-formed address with the wrong password answers "not found", while a malformed
		// address answers "wrong".
		answer("The account was not found.", DialogInterface.BUTTON_POSITIVE);
		unity.forceCloseMenu();
		mailLogin("player-at-example", PASSWORD);
		answer("The mail address or password is wrong.", DialogInterface.BUTTON_POSITIVE);
		unity.forceCloseMenu();

		savedPasswordLogin();
		// Cleared right after the login click, so the two messages asserted below are exactly this
		// login's.
		UnityPlayer.messages.clear();
		answer("You are logged in.", DialogInterface.BUTTON_POSITIVE);
		assertEquals(java.util.List.of("Auth OnLoginFinish ", "Auth OnCloseMenu "), messages());
		// The second device now carries the first device's Galnenia ID, in the GalneniaAccount
		// state.
		assertEquals(owner, GalneniaAuthForUnity.getGalneniaID());
		assertEquals("GalneniaAccount", GalneniaAuthForUnity.getAuthenticationState());

		// Logged in: the screen offers logout, with the saved address and the password's x's.
		menu();
		click("Log in");
		assertEquals(MAIL, fields().get(0).getText().toString());
		// Nine x's, as many as PASSWORD has characters, shown under a password transformation.
		assertEquals("xxxxxxxxx", fields().get(1).getText().toString());
		assertTrue(fields().get(1).getTransformationMethod() instanceof PasswordTransformationMethod);
		click("Log out");
		// Logging out returns the device to its own Mobile account, which happens in the
		// background.
		waitFor(() -> "Mobile".equals(GalneniaAuthForUnity.getAuthenticationState()));
		assertEquals("Mobile", GalneniaAuthForUnity.getAuthenticationState());

		// The untouched x's send the saved password.
		menu();
		click("Log in");
		// The first click opens the screen. The second is the screen's Log in, with the fields
		// left as they were filled.
		click("Log in");
		answer("You are logged in.", DialogInterface.BUTTON_POSITIVE);
		assertEquals("GalneniaAccount", GalneniaAuthForUnity.getAuthenticationState());
	}

	@Test
	public void crossPlatformLetsAnotherPlatformsAccountLogIn() throws Exception {
		String base = server.baseUrl() + "/auth/";
		// Sets up an iOS account straight through ApiClient: create an ID, get a token with its
		// passcode, then register a mail and password for it.
		JSONObject phone = ApiClient.request(base + "createGalneniaId", "device_id=phone&platform_code=ios");
		String id = phone.getString("galnenia_id");
		JSONObject token = ApiClient.request(base + "getGalneniaToken", "galnenia_id=" + id + "&passcode="
				+ phone.getString("passcode") + "&platform_code=ios");
		// %40 is the URL-encoded @ in the form body.
		ApiClient.request(base + "registrationPrepareMail", "mail_address=ios%40example.com&password=" + PASSWORD
				+ "&galnenia_id=" + id + "&galnenia_token=" + token.getString("token") + "&platform_code=ios&lang_code=en");
		deviceLogin();
		mailLogin("ios@example.com", PASSWORD);
		// By default an account from another platform is refused. The alert's negative button
		// opens the Q&A page.
		answer("This account cannot log in on this platform.", DialogInterface.BUTTON_NEGATIVE);
		assertEquals("https://qa.example/", page());
		click("Close");
		unity.forceCloseMenu();

		// With cross-platform on, the same account logs in and the device takes its ID and type.
		// Debug output adds a toast that shows the ID.
		unity.enableCrossPlatform();
		unity.enableDebugOutput();
		mailLogin("ios@example.com", PASSWORD);
		answer("You are logged in.", DialogInterface.BUTTON_POSITIVE);
		assertEquals(id, GalneniaAuthForUnity.getGalneniaID());
		assertEquals("ios", GalneniaAuthForUnity.getAuthenticationType());
		assertEquals("debug,auth:Account,version:1.0.0,gamestudioId:" + id, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theSavedMailAccountLogsInAgainAndItsFailureLeadsToTheLoginScreen() throws Exception {
		deviceLogin();
		register(MAIL, PASSWORD);
		unity.forceCloseMenu();
		savedPasswordLogin();
		answer("You are logged in.", DialogInterface.BUTTON_POSITIVE);
		UnityPlayer.messages.clear();
		unity.login();
		// With the saved password, login signs the mail account in again straight away.
		assertEquals("Auth OnAuthFinish SUCCESS", next(1));

		// Changing the password on the server makes the saved one fail on the next login.
		server.mailAccounts.get(MAIL).put("password", "changed123");
		unity.enableGalneniaAuthErrorDialog();
		unity.login();
		// Two messages since the clear: the earlier success and this error.
		assertEquals("Auth OnAuthFinish ERROR_GALNENIA_TOKEN", next(2));
		answer("The account was not found.", DialogInterface.BUTTON_POSITIVE);
		assertTrue(shows("Log in") && shows("Log out"));
		// The alert's OK opens the login screen, with the address field left empty.
		assertEquals("", fields().get(0).getText().toString());
	}

	@Test
	public void theAddressChangesOnlyForTheLoggedInMailAccount() throws Exception {
		deviceLogin();
		register(MAIL, PASSWORD);
		unity.forceCloseMenu();
		menu();
		click("Log in");
		click("Change");
		type("new@example.com", PASSWORD);
		click("Change");
		// Until the mail account itself is logged in, Change is refused.
		answer("Log in again to change the mail address.", DialogInterface.BUTTON_POSITIVE);
		unity.forceCloseMenu();

		mailLogin(MAIL, PASSWORD);
		answer("You are logged in.", DialogInterface.BUTTON_POSITIVE);
		menu();
		click("Log in");
		click("Change");
		type("new@example.com", "wrongpass1");
		click("Change");
		answer("The mail address or password is wrong.", DialogInterface.BUTTON_POSITIVE);
		type("new@example.com", PASSWORD);
		click("Change");
		answer("The mail address will be changed.", DialogInterface.BUTTON_POSITIVE);
		// The server now keeps the account under the new address.
		assertTrue(server.mailAccounts.containsKey("new@example.com"));
		assertTrue(shows("Log out") && shows("Log in"));
	}

	@Test
	public void aPasswordResetIsSentToARegisteredAddress() throws Exception {
		deviceLogin();
		register(MAIL, PASSWORD);
		unity.forceCloseMenu();
		menu();
		click("Log in");
		click("Change");
		// Forgot password is reached from the change screen.
		click("Forgot password");
		type("nobody@example.com");
		click("Send");
		answer("The address is not registered.", DialogInterface.BUTTON_POSITIVE);
		type(MAIL);
		click("Send");
		answer("A mail to reset the password was sent to " + MAIL + ".", DialogInterface.BUTTON_POSITIVE);
		// The server counts the resets it was asked to send; one for the one request.
		assertEquals(1, server.mailAccounts.get(MAIL).getInt("resets"));
	}

	@Test
	public void alertsOpenTheContactPageAndTheOfficialSite() throws Exception {
		unity.setContactSiteUrl("https://contact.example/");
		unity.setOfficialSiteUrl("https://official.example/");
		deviceLogin();
		register(MAIL, PASSWORD);
		// Bans the account that the registered address belongs to.
		server.ban(GalneniaAuthForUnity.getGalneniaID());
		unity.forceCloseMenu();
		mailLogin(MAIL, PASSWORD);
		// On the suspension alert, the negative button opens the contact page.
		answer("The account is suspended.", DialogInterface.BUTTON_NEGATIVE);
		assertEquals("https://contact.example/", page());

		click("Close");
		unity.forceCloseMenu();
		// A path the server does not serve causes a network error. That alert's negative button
		// starts a VIEW activity for the official site instead of opening a page.
		unity.overwriteIntegrationApiServer(server.baseUrl() + "/none/");
		mailLogin(MAIL, PASSWORD);
		answer("A network error occurred.", DialogInterface.BUTTON_NEGATIVE);
		Intent site = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("https://official.example/", site.getDataString());

		// With no contact site, the alert has no contact button.
		unity.setContactSiteUrl(null);
		unity.overwriteIntegrationApiServer(server.baseUrl() + "/auth/");
		mailLogin(MAIL, PASSWORD);
		answer("The account is suspended.", DialogInterface.BUTTON_POSITIVE);
		// The negative button exists but is not shown.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
	}

	@Test
	public void theContractIsAgreedWithTheNewAccountBeforeItsFirstLogin() throws Exception {
		// On agreement the server records the third value with the account's ID, as "D1 <id>".
		unity.setContractUrl("https://terms.example/", "agreeContract", "D1");
		unity.login();
		waitFor(() -> shows("Agree to the terms of use to start."));
		String id = GalneniaAuthForUnity.getGalneniaID();
		assertFalse(id.isEmpty());
		// The account is made first, but Unity gets no message until the terms are agreed.
		assertTrue(messages().isEmpty());
		click("Details");
		assertTrue(shows("About the terms of use"));
		// Back returns from the details to the contract screen, which still offers Terms and
		// Agree.
		click("Back");
		click("Terms");
		assertEquals("https://terms.example/", page());
		click("Close");
		click("Agree");
		assertEquals("Auth OnAuthFinish SUCCESS", next(1));
		assertEquals("D1 " + id, server.agreements.get(0));

		// In a new process the same contract, already agreed, lets login finish with no screen.
		newProcess();
		unity.setContractUrl("https://terms.example/", "agreeContract", "D1");
		unity.login();
		assertEquals("Auth OnAuthFinish SUCCESS", next(2));

		// A new contract is shown first to a device that has an account; closing it ends that login.
		unity.setContractUrl("https://terms.example/v2", "agreeContract", "D1");
		unity.login();
		idle();
		click("Close");
		assertEquals("Auth OnOtherEvent CloseContract", lastMessage());
		// Closing the contract recorded no new agreement.
		assertEquals(1, server.agreements.size());
	}
}
