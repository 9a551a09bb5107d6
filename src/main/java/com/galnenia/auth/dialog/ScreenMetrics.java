/*
 * Copies the width and height from the resources' DisplayMetrics into a new Point on each call,
 * width first.
 */
package com.galnenia.auth.dialog;

import android.app.Activity;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * The display's size.
 */
public class ScreenMetrics {

	/** The size of the activity's display in pixels. */
	public static Point getSize(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		return new Point(metrics.widthPixels, metrics.heightPixels);
	}
}
