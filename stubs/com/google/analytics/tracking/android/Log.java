/*
 * Stand-in for Google Analytics v3's logger: writes to the Android log under "GAV3".
 */
package com.google.analytics.tracking.android;

public class Log {

	public static void e(Exception e) {
		android.util.Log.e("GAV3", String.valueOf(e));
	}
}
