package com.galnenia.auth;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnenia.GalneniaAuthPlugin.GalneniaAuthForUnity;
import com.galnenia.avabel.GameTest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import standin.StandInServer;

/** The account SDK as Unity starts it, against the stand-in integration server; a new process each test. */
public abstract class AuthTest extends GameTest {

	protected StandInServer server;
	protected GalneniaAuthForUnity unity;

	@Before
	public void startServer() throws Exception {
		server = new StandInServer(0);
		server.start();
		newProcess();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** A new process of the game: the singleton is made again and reads what the device kept. */
	protected void newProcess() throws Exception {
		Field instance = GalneniaAccount.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		unity = new GalneniaAuthForUnity();
		unity.setCallbackTargetObjectName("Auth");
		unity.overwriteIntegrationApiServer(server.baseUrl() + "/auth/");
		unity.initialize(activity, "en", "https://qa.example/", "galnenia_auth/images/");
	}

	/** Unity's last message, once the background work has sent it. */
	protected String next(int expected) throws InterruptedException {
		settle(expected);
		return lastMessage();
	}

	/** The view in the shown screen or alert whose text is this message's. */
	protected static View find(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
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

	protected static Dialog shownWindow() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Clicks the shown screen's button that carries this message key's English text. */
	protected void click(String english) {
		View button = find(shownWindow().getWindow().getDecorView(), english);
		button.performClick();
		idle();
	}
}
