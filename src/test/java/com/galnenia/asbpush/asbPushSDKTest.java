package com.galnenia.asbpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galnenia.asbpush.utils.AP_Constants;
import com.galnenia.avabel.GameTest;
import com.galnenia.start.UnitySide;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

public class asbPushSDKTest extends GameTest {

	/**
	 * Collects each string given to the listener passed to asbPushInitialize: the launch extras
	 * and each message delivered after initialization.
	 */
	private final List<String> listened = new ArrayList<String>();

	@Before
	public void newProcess() throws Exception {
		// The URL is static, so each test points it at its own server before the SDK posts
		// anything.
		AP_Constants.GALNENIA_PUSH_SERVER_URL = server.baseUrl() + "/push/";
		// Each test starts as a new process would: not registered, nothing deferred, no token.
		for (String name : new String[] { "m_Init", "m_NeedLogin", "m_NeedFirstLaunch" }) {
			Field field = asbPushSDK.class.getDeclaredField(name);
			field.setAccessible(true);
			// These flags are static and outlive a test, so without this reset one test's
			// registration or deferred events would leak into the next.
			field.set(null, false);
		}
		Field app = FirebaseApp.class.getDeclaredField("defaultApp");
		app.setAccessible(true);
		// With FirebaseApp's default instance cleared, the SDK has to set Firebase up again, as it
		// would in a fresh process.
		app.set(null, null);
	}

	/** Runs what the platform would: the app's started services, until the condition holds. */
	private void platformUntil(java.util.function.BooleanSupplier done) throws Exception {
		// Each poll calls startServices again, so work the SDK queued in started services keeps
		// running between checks of the condition.
		waitFor(() -> {
			try {
				UnitySide.startServices(activity);
			} catch (Exception e) {
				// BooleanSupplier cannot throw checked exceptions, so they are wrapped to end the
				// wait.
				throw new IllegalStateException(e);
			}
			return done.getAsBoolean();
		});
	}

	private void deliver(String key, String value) {
		Intent message = new Intent(FirebaseMessagingService.MESSAGING_EVENT).putExtra(key, value);
		// Creates PushHandler with a messaging intent and runs its start command, the path by
		// which a message is handed to the service. idle then runs what that posted to the main
		// looper.
		Robolectric.buildService(PushHandler.class, message).create().startCommand(0, 1);
		idle();
	}

	@Test
	public void initializationRegistersTheTokenAndReportsATappedLaunch() throws Exception {
		activity.setIntent(new Intent().putExtra("delivery_id", "12").putExtra("delivery_repeat_id", "3")
				.putExtra("delivery_date", "20261215").putExtra("abtest_id", "5").putExtra("abtest_kind", "B"));
		// The extras stand for a tapped notification. The listener gets them at once, before any
		// registration, which is why the first entry can be checked right away.
		asbPushSDK.asbPushInitialize(activity, "Push", 12, "G100", 1, false, true, listened::add);
		assertTrue(listened.get(0).contains("delivery_id=12"));
		// Three reports are expected, one for each of delivery, repeat delivery and A/B test, each
		// sent with the game and ID it was started with.
		platformUntil(() -> asbPushSDK.isInit() && server.pushReports.size() == 3);
		String token = asbPushSDK.GetFirebaseDeviceToken();
		assertTrue(token.startsWith("100000000001:"));
		assertEquals(token, server.registrations.get("12/G100").getString("device_token"));
		assertEquals(2, server.registrations.get("12/G100").getInt("platform_id"));
		assertTrue(server.pushReports.contains("api-open_delivery 12/G100 {\"delivery_id\":12,\"platform_id\":2}"));
		assertTrue(server.pushReports.contains("api-open_delivery_repeat 12/G100 {\"delivery_repeat_id\":3,\"delivery_date\":20261215,\"platform_id\":2}"));
		assertTrue(server.pushReports.contains("api-open_abtest 12/G100 {\"abtest_id\":5,\"abtest_kind\":\"B\",\"platform_id\":2}"));
		// The first message to Unity carries the new token, addressed to the "Push" object.
		assertEquals("Push onTokenRefresh " + token, messages().get(0));

		// Once the token exists, the short form registers it at once.
		server.registrations.clear();
		// Without a listener, and with the token already held, a new ID is registered without
		// waiting for another token refresh.
		asbPushSDK.asbPushInitialize(activity, "Push", 12, "G200", 1, false, true);
		platformUntil(() -> server.registrations.containsKey("12/G200"));
	}

	@Test
	public void eventsWaitForRegistrationAndMessagesForInitialization() throws Exception {
		// Without a Galnenia ID the new token is not registered.
		asbPushSDK.asbPushInitialize(activity, "Push", 12, "", 1, false, true, listened::add);
		platformUntil(() -> messages().size() == 1);
		// The token exists, but with no ID nothing is registered, so isInit stays false.
		assertFalse(asbPushSDK.isInit());
		assertTrue(server.registrations.isEmpty());

		deliver("text", "too early");
		asbPushSDK.asbPushPurchase();
		asbPushSDK.asbPushLogin();
		asbPushSDK.asbPushCustomEvent(AP_Constants.EVENT_ID_FIRST);
		asbPushSDK.asbPushCustomEvent(7);
		// Only event 7 reaches the server, with an empty ID. The two events held back before
		// registration are reported after it as events 1 and 2, while the purchase and the message
		// from before initialization are never sent.
		platformUntil(() -> server.pushReports.size() == 1);
		assertEquals("api-regist_event 12/ {\"event_id\":7,\"platform_id\":2}", server.pushReports.get(0));

		// Setting the ID alone leaves isInit false. The token refresh that follows is what
		// registers it.
		asbPushSDK.asbPushUserDataRefresh("G300");
		assertFalse(asbPushSDK.isInit());
		asbPushSDK.onTokenRefresh(asbPushSDK.GetFirebaseDeviceToken());
		platformUntil(() -> server.pushReports.size() == 3);
		assertTrue(asbPushSDK.isInit());
		// Exactly one message was added since the first: the second token refresh. The early
		// message produced none.
		assertEquals(1, messages().size() - 1);
		assertTrue(server.pushReports.contains("api-regist_event 12/G300 {\"event_id\":1,\"platform_id\":2}"));
		assertTrue(server.pushReports.contains("api-regist_event 12/G300 {\"event_id\":2,\"platform_id\":2}"));

		asbPushSDK.asbPushPurchase();
		platformUntil(() -> server.pushReports.size() == 4);
		assertEquals("api-regist_event 12/G300 {\"event_id\":3,\"platform_id\":2}", server.pushReports.get(3));

		// Once initialized, a delivered message goes both to Unity and to the listener.
		deliver("text", "hello");
		assertEquals("Push onMessageReceived {text=hello}", lastMessage());
		assertEquals(List.of("{text=hello}"), listened);
	}

	@Test
	public void theServerUrlCanBeSetAndTheTokenDropped() throws Exception {
		asbPushSDK.asbPushInitialize(activity, "Push", 12, "G100", 1, false, true);
		platformUntil(asbPushSDK::isInit);
		// A second server, so that the report of the new ID proves the changed URL is used.
		StandInServer other = new StandInServer(0);
		other.start();
		try {
			asbPushSDK.SetasbPushServerURL(other.baseUrl() + "/push/");
			asbPushSDK.asbPushUserDataRefresh("G400");
			platformUntil(() -> other.registrations.containsKey("12/G400"));
		} finally {
			other.stop();
		}
		asbPushSDK.unRegister();
		// unRegister completes in the background, so the test waits until the
		// com.google.android.gms.appid preferences are empty before asserting it.
		waitFor(() -> activity.getSharedPreferences("com.google.android.gms.appid", 0).getAll().isEmpty());
		assertTrue(activity.getSharedPreferences("com.google.android.gms.appid", 0).getAll().isEmpty());
	}
}
