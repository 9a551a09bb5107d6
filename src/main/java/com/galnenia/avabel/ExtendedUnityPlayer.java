/*
 * Draws the text blocks held in a TextBuffer over the Unity player's view. The constructor
 * registers the view with the buffer, so every change to the buffer invalidates it. Each draw then
 * takes a copy of the entries and paints them in order on top of the children.
 */
package com.galnenia.avabel;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;

import com.galnenia.avabel.plugin.TextBuffer;
import com.unity3d.player.UnityPlayer;

/**
 * The Unity player with the entries of a TextBuffer drawn over its view.
 */
public class ExtendedUnityPlayer extends UnityPlayer {

	private final TextBuffer mTextBuffer;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ExtendedUnityPlayer(Activity activity, TextBuffer textBuffer) {
		super(activity);
		mTextBuffer = textBuffer;
		// The buffer invalidates this view after each setEntry or removeEntry.
		mTextBuffer.setView(this);
		// Clears the flag by which view groups skip their own drawing, so invalidation redraws
		// this view.
		setWillNotDraw(false);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The player's children are drawn first, so the text lands on top of them.
		super.dispatchDraw(canvas);
		// getEntries returns a copy, so entries set from another thread during the draw do not
		// disturb this loop.
		for (TextBuffer.Entry entry : mTextBuffer.getEntries()) {
			drawEntry(canvas, entry);
		}
	}

	private void drawEntry(Canvas canvas, TextBuffer.Entry entry) {
		int lines = entry.strings == null ? 0 : entry.strings.length;
		// One first-line height plus one line height for each further line; for example, 3 lines
		// at 20 and 24 make a block 20 + 2 × 24 = 68 pixels high.
		int height = entry.lineHeightFirst + Math.max(0, lines - 1) * entry.lineHeight;
		// The block is placed on the view by its anchor, as a child would be by its gravity.
		Rect block = new Rect();
		// An anchor of 0 counts as top left; the block, texsize wide and height high, is placed
		// inside the whole view by the anchor's gravity.
		Gravity.apply(entry.anchor == 0 ? Gravity.TOP | Gravity.LEFT : entry.anchor,
				entry.texsize, height, new Rect(0, 0, getWidth(), getHeight()), block);
		mPaint.setTextSize(entry.size);
		float x;
		if (entry.alignment == 1) {
			mPaint.setTextAlign(Paint.Align.CENTER);
			x = block.exactCenterX();
		} else if (entry.alignment == 2) {
			mPaint.setTextAlign(Paint.Align.RIGHT);
			x = block.right;
		} else {
			mPaint.setTextAlign(Paint.Align.LEFT);
			x = block.left;
		}
		// The first baseline sits lineHeightFirst below the block's top, and each later one is
		// lineHeight further down.
		float y = block.top + entry.lineHeightFirst;
		for (int i = 0; i < lines; ++i) {
			if (entry.colors != null && entry.colors.length > 0) {
				// Line i takes the colour at index min(i, last); with two colours and four lines,
				// the lines get 0, 1, 1, 1. With no colours, the paint keeps the colour of the
				// entry drawn before.
				mPaint.setColor(entry.colors[Math.min(i, entry.colors.length - 1)]);
			}
			canvas.drawText(entry.strings[i], x, y, mPaint);
			y += entry.lineHeight;
		}
	}
}
