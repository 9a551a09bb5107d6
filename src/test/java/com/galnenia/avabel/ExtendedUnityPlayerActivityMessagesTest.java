/*
 * Checks three things that ExtendedUnityPlayerActivity sends or returns: the rotation setting on
 * restart, navigation bar changes once the callback is set, and empty cookie codes from the
 * refused Xigncode client.
 */
package com.galnenia.avabel;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

import org.junit.Test;

public class ExtendedUnityPlayerActivityMessagesTest extends GameTest {

	@Test
	public void restartSendsTheRotationSetting() {
		Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
		// Taking the activity through pause, stop and restart sends the accelerometer rotation
		// value written above, here 0.
		controller.pause().stop().restart();
		assertEquals("PluginReceiver SetScreenRotation 0", lastMessage());
	}

	@Test
	public void navigationBarChangesAreSentOnceTheCallbackIsSet() {
		activity.SetChangeNavigationBarCallBack();
		// Idling runs whatever SetChangeNavigationBarCallBack posted to the main looper before the
		// visibility change is dispatched.
		idle();
		activity.getContentView().dispatchSystemUiVisibilityChanged(2);
		assertEquals("PluginReceiver OnChangeNavigationBar 2", lastMessage());
	}

	@Test
	public void theRefusedXigncodeClientHasNoCookies() {
		ExtendedUnityPlayerActivity.SetUserInfoToXigncode("G123");
		// Even after user info is set, both cookie getters return the empty string.
		assertEquals("", ExtendedUnityPlayerActivity.GetCookieCode());
		assertEquals("", ExtendedUnityPlayerActivity.GetCookieCode2("seed"));
	}
}
