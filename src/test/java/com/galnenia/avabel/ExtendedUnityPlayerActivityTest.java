/*
 * Launches ExtendedUnityPlayerActivity on its own, without GameTest, and checks what start-up
 * leaves behind. It expects the player view as the only content, UnityPlayer.currentActivity set
 * to this activity, and the push notification channel created. It also expects an alert dialog
 * that shows the Xigncode initialisation failure.
 */
package com.galnenia.avabel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ExtendedUnityPlayerActivityTest {

	@Test
	public void launchesThePlayerAndShowsTheXigncodeRefusal() {
		ExtendedUnityPlayerActivity activity = Robolectric.setupActivity(ExtendedUnityPlayerActivity.class);
		// Idling runs posted start-up work, such as showing the dialog, before anything is
		// checked.
		ShadowLooper.idleMainLooper();

		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof ExtendedUnityPlayer);
		// getContentView returns that same player view, not a copy or a wrapper.
		assertSame(content.getChildAt(0), activity.getContentView());
		assertSame(activity, UnityPlayer.currentActivity);
		assertNotNull(activity.getSystemService(NotificationManager.class).getNotificationChannel("asbPushNotificationChannelID"));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The message is matched exactly, with a newline between the failure text and its code.
		assertEquals("InitFail\nE0010001", String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getMessage()));
	}
}
