/*
 * Checks text entries that the activity keeps by id and draws over the player view. The view is
 * drawn onto a canvas that records each drawText call instead of painting. Setting an id again
 * replaces its entry, and removeTextEntry drops one. Each change is followed by an idle so it
 * reaches the view before it is drawn.
 */
package com.galnenia.avabel;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class TextEntryTest extends GameTest {

	/** Draws the player's view and lists each text drawn as "text@x,y#colour". */
	private List<String> drawn() {
		final List<String> texts = new ArrayList<String>();
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				// Coordinates are truncated to int, and the colour is written as hex ARGB, so
				// 0xffff0000 becomes ffff0000.
				texts.add(text + "@" + (int) x + "," + (int) y + "#" + Integer.toHexString(paint.getColor()));
			}
		};
		activity.getContentView().draw(canvas);
		return texts;
	}

	@Test
	public void entriesAreDrawnOverThePlayerUntilRemoved() {
		int width = activity.getContentView().getWidth();
		// Entry 1 is drawn at x 0 and y 24, in the colour given last.
		activity.setTextEntry(1, "Hello", 24, 0, 200, 0xffff0000);
		// Top-right gravity puts both lines at x equal to the view's width, starting at y 20 and
		// stepping 30, so "b" lands at 50.
		activity.setTextEntry(2, 20, Gravity.TOP | Gravity.RIGHT, 2, 100,
				new String[] { "a", "b" }, new int[] { 0xff00ff00, 0xff0000ff }, 30, 20);
		idle();
		assertEquals(List.of("Hello@0,24#ffff0000", "a@" + width + ",20#ff00ff00", "b@" + width + ",50#ff0000ff"), drawn());

		// Reusing id 1 replaces "Hello"; with 1 as the fourth argument, x moves to 100, half of
		// the 200 given.
		activity.setTextEntry(1, "Again", 24, 1, 200, 0xffffffff);
		activity.removeTextEntry(2);
		idle();
		assertEquals(List.of("Again@100,24#ffffffff"), drawn());
	}
}
