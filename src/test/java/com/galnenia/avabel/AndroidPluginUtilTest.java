/*
 * Drives AndroidPluginUtil's text measuring and rasterising through each font state: default,
 * monospace, a font loaded from a file, and released. The font choice is static and persists
 * between calls, so ReleaseFont runs both before and after to leave the default behind.
 */
package com.galnenia.avabel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AndroidPluginUtilTest extends GameTest {

	/**
	 * Counts non-zero ARGB pixels, so a raster that is fully transparent counts 0; an empty string
	 * must produce exactly that.
	 */
	private static int painted(int[] pixels) {
		int count = 0;
		for (int p : pixels) {
			if (p != 0) count++;
		}
		return count;
	}

	@Test
	public void rastersAndMeasuresTextInTheChosenFont() {
		AndroidPluginUtil.ReleaseFont();
		assertEquals(0f, AndroidPluginUtil.MeasureText(null, 16, true), 0f);
		float plain = AndroidPluginUtil.MeasureText("iiii", 16, false);
		// Four narrow letters at size 16 must measure more than 0 and less than 64.
		assertTrue(plain > 0 && plain < 4 * 16);
		assertTrue(painted(AndroidPluginUtil.CreateTextRaster(64, 20, 16, "Ag", false)) > 0);
		assertEquals(0, painted(AndroidPluginUtil.CreateTextRaster(64, 20, 16, "", false)));

		// SetMonoSpaceFont returns the flag it was given.
		assertTrue(AndroidPluginUtil.SetMonoSpaceFont(true));
		float mono = AndroidPluginUtil.MeasureText("iiii", 16, false);
		assertEquals(AndroidPluginUtil.MeasureText("MMMM", 16, false), mono, 0.01f);
		// A true third argument measures in the plain font even while monospace is set.
		assertEquals(plain, AndroidPluginUtil.MeasureText("iiii", 16, true), 0.01f);
		assertFalse(AndroidPluginUtil.SetMonoSpaceFont(false));

		AndroidPluginUtil.LoadFont("missing.ttf");
		assertFalse(AndroidPluginUtil.IsLoadedFont());
		// A missing asset leaves no font loaded; font.ttf loads and changes the width of the same
		// text.
		AndroidPluginUtil.LoadFont("font.ttf");
		assertTrue(AndroidPluginUtil.IsLoadedFont());
		assertNotEquals(plain, AndroidPluginUtil.MeasureText("iiii", 16, false), 0.01f);
		AndroidPluginUtil.ReleaseFont();
		assertFalse(AndroidPluginUtil.IsLoadedFont());

		// No GL context here: the upload fails quietly.
		AndroidPluginUtil.CreateTextRasterDirect(3553, 0, 0, 64, 20, 16, "Ag", true);
	}
}
