/*
 * Each test gets a fresh server and an activity that has gone through setup and
 * UnitySide.prepareDevice. UnityPlayer.messages is a static list shared by the whole process, so
 * launch clears it as its last step. The helpers idle the main looper before they read, because
 * replies posted as UI work only arrive then. messages copies the list while holding its lock, so
 * a test keeps a snapshot that later additions can't change.
 */
package com.galnenia.avabel;

import com.galnenia.start.UnitySide;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Launches the game activity on a prepared device, as the start does, with no messages yet, and
 * starts the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

	protected ActivityController<ExtendedUnityPlayerActivity> controller;
	protected ExtendedUnityPlayerActivity activity;
	/** The stand-in server, on a free port. */
	protected StandInServer server;

	@Before
	public void launch() throws Exception {
		server = new StandInServer(0);
		server.start();
		// setup() takes the activity through create, start and resume, as a real launch would.
		controller = Robolectric.buildActivity(ExtendedUnityPlayerActivity.class).setup();
		activity = controller.get();
		UnitySide.prepareDevice(activity);
		idle();
		// Clearing comes after the idle, so messages from launch and device preparation never
		// count against a test.
		UnityPlayer.messages.clear();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static void idle() {
		ShadowLooper.idleMainLooper();
	}

	/** Runs the main looper until Unity has this many messages, for at most 10 s. */
	protected static void settle(int expectedMessages) throws InterruptedException {
		waitFor(() -> UnityPlayer.messages.size() >= expectedMessages);
	}

	/** Runs the main looper until background work has posted what makes done true, for at most 10 s. */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		idle();
		// 500 rounds of 20 ms give the 10 s bound; on timeout it returns without failing, and the
		// caller's assertions report the shortfall.
		for (int i = 0; i < 500 && !done.getAsBoolean(); ++i) {
			Thread.sleep(20);
			idle();
		}
	}

	protected static List<String> messages() {
		idle();
		synchronized (UnityPlayer.messages) {
			return new ArrayList<String>(UnityPlayer.messages);
		}
	}

	protected static String lastMessage() {
		List<String> all = messages();
		// null when no message has been sent since launch.
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}
}
