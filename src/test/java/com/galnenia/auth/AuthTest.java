package com.galnenia.auth;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnenia.GalneniaAuthPlugin.GalneniaAuthForUnity;
import com.galnenia.avabel.GameTest;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** The account SDK as Unity starts it, against the stand-in integration server; a new process each test. */
public abstract class AuthTest extends GameTest {

	protected GalneniaAuthForUnity unity;

	@Before
	public void startAccount() throws Exception {
		newProcess();
	}

	/** A new process of the game: the singleton is made again and reads what the device kept. */
	protected void newProcess() throws Exception {
		Field instance = GalneniaAccount.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Clears the static instance so that initialize builds a new one, which has to read the
		// kept preferences.
		instance.set(null, null);
		unity = new GalneniaAuthForUnity();
		unity.setCallbackTargetObjectName("Auth");
		// "Auth" becomes the first word of every message the tests compare, such as "Auth
		// OnAuthFinish SUCCESS".
		unity.overwriteIntegrationApiServer(server.baseUrl() + "/auth/");
		unity.initialize(activity, "en", "https://qa.example/", "galnenia_auth/images/");
	}

	/** Unity's last message, once the background work has sent it. */
	protected String next(int expected) throws InterruptedException {
		// expected is a total count and not a step: next(3) waits for the third message since the
		// list was last cleared.
		settle(expected);
		return lastMessage();
	}

	/** The view in the shown screen or alert whose text, or description, is this message's. */
	protected static View find(View root, String text) {
		// && binds tighter than ||, so a TextView matches on its text and any view matches on its
		// content description.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
				|| text.equals(root.getContentDescription())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); ++i) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The window shown last that is still showing: a screen or an alert. */
	protected static Dialog shownWindow() {
		java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Searches from the newest dialog backward, skipping those shown before and since
		// dismissed.
		for (int i = shown.size() - 1; i >= 0; --i) {
			if (shown.get(i).isShowing()) return shown.get(i);
		}
		return null;
	}

	/** The input fields of the shown screen, in order. */
	protected static java.util.List<android.widget.EditText> fields() {
		java.util.List<android.widget.EditText> found = new java.util.ArrayList<android.widget.EditText>();
		// A window must be showing, because shownWindow gives null otherwise.
		collect(shownWindow().getWindow().getDecorView(), found);
		return found;
	}

	private static void collect(View view, java.util.List<android.widget.EditText> found) {
		if (view instanceof android.widget.EditText) found.add((android.widget.EditText) view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) collect(((ViewGroup) view).getChildAt(i), found);
		}
	}

	/** Types into the shown screen's fields, in order. */
	protected static void type(String... texts) {
		// Fields are filled by position, so the texts must follow the screen's field order. Fewer
		// texts leave the remaining fields as they were.
		for (int i = 0; i < texts.length; ++i) fields().get(i).setText(texts[i]);
	}

	/** Whether the shown window has a view with this text. */
	protected static boolean shows(String text) {
		Dialog window = shownWindow();
		return window != null && find(window.getWindow().getDecorView(), text) != null;
	}

	/** Clicks the shown screen's button that carries this message key's English text. */
	protected void click(String english) {
		View button = find(shownWindow().getWindow().getDecorView(), english);
		// find gives null when no view carries the text, so a missing button makes this line
		// throw.
		button.performClick();
		idle();
	}
}
