/*
 * Keeps text entries by id for a view that draws them. Callers on any thread set or remove entries
 * under a lock on the list. Each change posts an invalidate to the view given by setView, and the
 * view's draw reads a copy of the list through getEntries. An id that is set again is replaced,
 * and the new entry moves to the end of the list.
 */
package com.galnenia.avabel.plugin;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Text entries that the game asks to show over the player's view, kept by id. Setting an id
 * again replaces its entry. The view that draws them is redrawn after each change.
 */
public class TextBuffer {

	/** One block of text lines. */
	public static class Entry {
		/**
		 * The key used to replace or remove the entry; the list holds at most one entry for each
		 * id.
		 */
		public int id;
		/** Text size in pixels. */
		public int size;
		/** Where the block sits on the view, as android.view.Gravity flags. */
		public int anchor;
		/** Alignment of each line inside the block: 0 left, 1 center, 2 right. */
		public int alignment;
		/** Width of the block in pixels. */
		public int texsize;
		/**
		 * One string for each line; null is drawn as no lines.
		 */
		public String[] strings;
		/** One ARGB colour for each line; the last one serves the lines after it. */
		public int[] colors;
		/** Distance between lines, and from the block's top to the first baseline. */
		public int lineHeight;
		/**
		 * Distance in pixels from the block's top to the first baseline.
		 */
		public int lineHeightFirst;
	}

	/**
	 * Every read and write of the list holds its own lock.
	 */
	private final List<Entry> mEntries = new ArrayList<Entry>();
	/**
	 * Stays null until setView is called; until then changes are only stored.
	 */
	private View mView;

	public void setView(View view) {
		mView = view;
	}

	public void setEntry(int _id, int _size, int _anchor, int _alignment,
						 int _texsize, String[] _strings, int[] _colors, int _line_height, int _line_height_first) {
		Entry entry = new Entry();
		entry.id = _id;
		entry.size = _size;
		entry.anchor = _anchor;
		entry.alignment = _alignment;
		entry.texsize = _texsize;
		entry.strings = _strings;
		entry.colors = _colors;
		entry.lineHeight = _line_height;
		entry.lineHeightFirst = _line_height_first;
		synchronized (mEntries) {
			// Removing and adding happen under one lock, so a reader never sees the id twice or
			// not at all. The new entry goes last and is drawn over the others.
			removeById(_id);
			mEntries.add(entry);
		}
		// Invalidation is posted outside the lock, so the draw's getEntries is not kept waiting.
		changed();
	}

	/** One line at the view's top left, its first baseline one text size down. */
	public void setEntry(int _id, String _string, int _size, int _alignment,
						 int _texsize, int _color) {
		// Both line heights equal the text size, so at size 32 the line's baseline is 32 pixels
		// below the view's top.
		setEntry(_id, _size, 0, _alignment, _texsize, new String[] { _string }, new int[] { _color }, _size, _size);
	}

	public void removeEntry(int _id) {
		synchronized (mEntries) {
			removeById(_id);
		}
		// Called even when the id was not present, so the view is invalidated anyway.
		changed();
	}

	public List<Entry> getEntries() {
		synchronized (mEntries) {
			// The caller gets a copy, so it can iterate without holding the lock.
			return new ArrayList<Entry>(mEntries);
		}
	}

	private void removeById(int _id) {
		// Runs from the end, so removing an item does not shift the ones still to be checked;
		// every entry with the id is removed.
		for (int i = mEntries.size() - 1; i >= 0; --i) {
			if (mEntries.get(i).id == _id) {
				mEntries.remove(i);
			}
		}
	}

	private void changed() {
		if (mView != null) {
			// postInvalidate can be called from a thread that is not the UI thread, which setEntry
			// callers need.
			mView.postInvalidate();
		}
	}
}
