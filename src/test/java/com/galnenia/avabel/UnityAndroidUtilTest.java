/*
 * Checks UnityAndroidUtil's queries against the Robolectric device and its actions through started
 * intents, the clipboard and the EasyTracker hit list. The expected package name, version, locale,
 * cache directory and battery level are what this test environment reports. Airplane mode and mock
 * location are switched on through Settings to show that each check reads them live.
 */
package com.galnenia.avabel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.LocaleList;
import android.provider.Settings;

import com.google.analytics.tracking.android.EasyTracker;

import org.junit.Test;

import java.util.List;
import java.util.Map;

public class UnityAndroidUtilTest extends GameTest {

	@Test
	public void answersFromTheDevice() {
		// Answers with the same identifier that UUIDLib keeps on external storage.
		assertEquals(UUIDLib.readUUID(), UnityAndroidUtil.getGalneniaUUID());
		// Installed packages come back as one tab-separated string that includes this app.
		assertTrue(List.of(UnityAndroidUtil.GetInstalledApps().split("\t")).contains("com.galnenia.avabel_cnp"));
		assertEquals(activity.getExternalCacheDir().getAbsolutePath(), UnityAndroidUtil.GetExternalCacheDirPath());
		assertEquals(LocaleList.getDefault().get(0).toString(), UnityAndroidUtil.getDefaultLocale());
		assertEquals("com.galnenia.avabel_cnp", UnityAndroidUtil.getPackageName());
		assertEquals("1.0", UnityAndroidUtil.getVersionName());
		assertEquals(1, UnityAndroidUtil.getVersionCode());
		assertTrue(UnityAndroidUtil.GetHeapFreeSize() > 0);
		// Total and free heap are only checked for plausibility against each other, since real
		// amounts vary.
		assertTrue(UnityAndroidUtil.GetHeapTotalSize() > UnityAndroidUtil.GetHeapFreeSize() / 1000);
		assertTrue(UnityAndroidUtil.GetLinuxHeapAvailableSize() >= 0);
		assertTrue(UnityAndroidUtil.GetPssHeapTotalSize() >= 0);
		// 0.8 is the battery fraction this environment reports.
		assertEquals(0.8f, UnityAndroidUtil.getBatteryPar(), 0.0001f);
		// Twelve-hour hours and minutes: "00" to "12", a colon, then "00" to "59".
		assertTrue(UnityAndroidUtil.getTimeString().matches("(0[0-9]|1[0-2]):[0-5][0-9]"));
		assertFalse(UnityAndroidUtil.hasLeanbackLauncherCategory());

		assertFalse(UnityAndroidUtil.isAirplaneModeOn());
		Settings.Global.putInt(activity.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
		// Settings written through the content resolver are read back at once, with no broadcast
		// needed.
		assertTrue(UnityAndroidUtil.isAirplaneModeOn());
		assertFalse(UnityAndroidUtil.isLocationMockModeEnable());
		Settings.Secure.putInt(activity.getContentResolver(), "mock_location", 1);
		assertTrue(UnityAndroidUtil.isLocationMockModeEnable());
	}

	@Test
	public void actsOnTheDevice() {
		UnityAndroidUtil.setKeepScreenFlag(false);
		// false clears keep-screen-on on the player view.
		assertFalse(activity.getContentView().getKeepScreenOn());

		UnityAndroidUtil.SpawnBrowser("https://example.com/page");
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://example.com/page", browser.getDataString());

		UnityAndroidUtil.InstallApk("file:///sdcard/game.apk");
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// InstallApk sets the data URI and the package-archive MIME type together on the same
		// intent.
		assertEquals("file:///sdcard/game.apk", install.getDataString());

		UnityAndroidUtil.setClipboardText("copied");
		// Idling lets the clipboard update run before the clip is read back.
		idle();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		UnityAndroidUtil.sendGoogleAnalyticsScreenName("Title");
		List<Map<String, String>> hits = EasyTracker.getInstance(activity).hits;
		Map<String, String> hit = hits.get(hits.size() - 1);
		assertEquals("appview", hit.get("&t"));
		// "&t" holds the hit type and "&cd" the screen name, as Google Analytics names its
		// parameters.
		assertEquals("Title", hit.get("&cd"));
	}
}
