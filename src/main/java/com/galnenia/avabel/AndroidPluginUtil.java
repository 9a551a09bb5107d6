/*
 * Draws single lines of text as white, anti-aliased pixels for the Unity side, either into an ARGB
 * int array or straight into an OpenGL texture region, and also measures text width. Both ways of
 * drawing go through CreateTextBmp, which uses the Paint built by GetPaint. Shared static font
 * state picks that Paint's typeface: SetMonoSpaceFont switches monospace on, and LoadFont caches
 * one asset typeface that is used otherwise. Drawing errors are swallowed, so callers get blank or
 * partial pixels rather than exceptions.
 */
package com.galnenia.avabel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLUtils;

import com.unity3d.player.UnityPlayer;

public class AndroidPluginUtil {
	/**
	 * When true, non-default text uses the monospace typeface ahead of any loaded font.
	 */
	static boolean m_isMonoSpaceFont = false;
	static Typeface m_typeface = null;

	/**
	 * Uploads the drawn bitmap into mip level 0 at offset (_x, _y); GL calls like this must run on
	 * the thread that owns the GL context.
	 */
	public static void CreateTextRasterDirect(int tid, int _x, int _y, int _w, int _h, int _size,
			String _text, boolean isDefaultFont)
	{
		try {
			Bitmap bmp = CreateTextBmp(_w, _h, _size, _text, isDefaultFont);
			GLUtils.texSubImage2D(tid, 0, _x, _y, bmp);
		} catch (Throwable t) {
		}
	}

	/**
	 * Returns _w*_h pixels in row-major order with stride _w; if drawing fails, the array stays
	 * all zero, which is fully transparent.
	 */
	public static int[] CreateTextRaster(int _w, int _h, int _size, String _text, boolean isDefaultFont)
	{
		int[] h_color_argb = new int[_w*_h];
		try {
			Bitmap bmp = CreateTextBmp(_w, _h, _size, _text, isDefaultFont);
			bmp.getPixels(h_color_argb,0,_w, 0, 0, _w, _h);
		} catch (Throwable t) {
		}
		return h_color_argb;
	}

	protected static Bitmap CreateTextBmp(int _w, int _h, int _size, String _text, boolean isDefaultFont)
	{
		Bitmap bmp = Bitmap.createBitmap(_w, _h, Bitmap.Config.ARGB_8888);
		// Clears to transparent black so that pixels the text does not touch keep zero alpha.
		bmp.eraseColor(0);
		try {
			Paint paint = GetPaint(_size, isDefaultFont);
			Paint.FontMetrics metrics = paint.getFontMetrics();

			Canvas canvas = new Canvas(bmp);
			// Puts the text box at the bottom of the bitmap, e.g. _h 32 with top -30 and bottom 8
			// gives -6; adding 32*0.8/16 = 1.6 gives -4.4, so the baseline lands at 30-4.4 = 25.6.
			float offset_h = _h - (-metrics.top + metrics.bottom);
			offset_h += _size * 0.8f / 16.f; // just adjust.
			canvas.drawText( _text, 0, -metrics.top+offset_h, paint );
		} catch (Throwable t) {
		}
		return bmp;
	}

	private static Paint GetPaint(int _size, boolean isDefaultFont)
	{
		Paint paint = new Paint();
		try {
			paint.setTextSize(_size);
			// Fill plus stroke draws glyphs slightly heavier than fill alone; the colour is opaque
			// white.
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setARGB(0xFF, 0xFF, 0xFF, 0xFF);
			paint.setAntiAlias( true );
			// The default-font flag skips both the monospace and the loaded typeface and keeps the
			// system default.
			if (isDefaultFont == false) {
				if (m_isMonoSpaceFont) {
					paint.setTypeface(Typeface.MONOSPACE);
				} else if (null != m_typeface) {
					paint.setTypeface(m_typeface);
				}
			}
		} catch (Throwable t) {
		}
		return paint;
	}

	public static float MeasureText(String _text, int _size, boolean isDefaultFont)
	{
		float length = 0.f;
		if (_text == null) {
			return length;
		}
		// Fallback of one _size per character, kept if measuring throws, e.g. 5 characters at size
		// 20 give 100.
		length = _text.length() * _size;
		try {
			Paint paint = GetPaint(_size, isDefaultFont);
			length = paint.measureText(_text);
		} catch (Throwable t) {
		}
		return length;
	}

	/**
	 * Returns the flag that was actually stored; passing false clears it without measuring
	 * anything.
	 */
	public static boolean SetMonoSpaceFont(boolean enable_mono_font )
	{
		m_isMonoSpaceFont = enable_mono_font;
		try {
			if (m_isMonoSpaceFont) {
				final float size = 16.f;
				final String strCheck = "i";
				final String strStd = "M";
				// Monospace only if a narrow and a wide glyph measure the same.
				Paint paint = new Paint();
				paint.setTextSize(size);
				paint.setStyle(Paint.Style.STROKE);
				paint.setARGB(0xFF, 0xFF, 0xFF, 0xFF);
				paint.setAntiAlias(true);

				paint.setTypeface(Typeface.MONOSPACE);

				float endsLen_narrow = paint.measureText(strCheck);
				float endsLen_wide = paint.measureText(strStd);
				if (endsLen_narrow == endsLen_wide) {
					m_isMonoSpaceFont = true;
				} else {
					m_isMonoSpaceFont = false;
				}
			}
		} catch (Throwable t) {
		}
		return m_isMonoSpaceFont;
	}

	public static void LoadFont(String _fontFile)
	{
		// Only the first successful load is kept; ReleaseFont must clear it before another file
		// can be loaded.
		if (null != m_typeface ) return;
		if (_fontFile == null) return;
		if (_fontFile == "") return;

		Context context = UnityPlayer.currentActivity;
		try {
			// The path is relative to the app's assets; a failed load leaves m_typeface null.
			m_typeface = Typeface.createFromAsset(context.getAssets(), _fontFile);

		} catch (Exception e) {
		}
	}
	public static void ReleaseFont()
	{
		if (null != m_typeface) {
			m_typeface = null;
		}
	}

	public static boolean IsLoadedFont()
	{
		return (null != m_typeface);
	}
}
