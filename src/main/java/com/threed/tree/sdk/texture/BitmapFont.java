package com.threed.tree.sdk.texture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.threed.tree.sdk.SdkGlobals;
import com.threed.tree.sdk.util.JsonUtils;
import com.threed.tree.sdk.runtime.EventBus;
import com.threed.tree.sdk.ui.Graphics;

import java.util.HashMap;

/**
 * Fonts are cached per typeface name and style. get() hands out a shared instance and counts its
 * users in refCount.
 */
public final class BitmapFont {

	/* current chars */
	String charset = " abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ`1234567890-=~!@#$%^&*()_+[]{}\\|:;\"'<>,.?/";

	int reserved = 0;
	GlyphTexture glyphTexture;
	int refCount;
	byte style;
	String typefaceName;
	byte charWidth;
	byte lineHeight;

	boolean dirty;
	static HashMap glyphCache = new HashMap();

	public static BitmapFont getDefault() {
		return get("null", (byte) 1);
	}

	private BitmapFont(String typeface, byte style) {
		this.typefaceName = typeface;
		this.style = style;
		this.glyphTexture = new GlyphTexture();
		// The handler stays registered after it runs, because its handle() returns false and it is
		// not persistent. Every event 11 therefore calls build(), which returns early unless the
		// charset is dirty.
		EventBus.register(new FontBuildHandler(this));
		Paint paint = new Paint();
		paint.setTextSize(18);
		// These are measured at size 18 with the default typeface, not the requested one. The byte
		// casts keep only values in -128..127.
		this.charWidth = (byte) paint.measureText("W", 0, 1);
		Paint.FontMetricsInt ftm = paint.getFontMetricsInt();
		this.lineHeight = (byte) (ftm.bottom - ftm.top);
		this.dirty = true;
	}

	public final void drawText(Graphics g, String src, float dx, float dy,
			float centerx, float centery, float scalex, float scaley,
			float rotation) {
		glyphTexture.draw(g, src, charset, dx, dy, centerx, centery, scalex,
				scaley, rotation);
	}

	public static BitmapFont get(String typefaceName, byte style) {
		// For example, name "Arial" with style 1 gives the key "Arial1".
		String key = typefaceName + style;
		if (!glyphCache.containsKey(key)) {
			glyphCache.put(key, new BitmapFont(typefaceName, style));
		}

		// Every call increments refCount, the first one included, so each get() needs a matching
		// release().
		return ((BitmapFont) glyphCache.get(key)).acquire();
	}

	/**
	 * Appends each UTF-16 unit not already in the charset and marks the font dirty. Input that is
	 * empty or already present changes nothing.
	 */
	public final void addChars(String additional) {
		StringBuilder repository = new StringBuilder(charset);
		for (int i = 0; i < additional.length(); i++) {
			String ch = additional.substring(i, i + 1);
			if (repository.indexOf(ch) == -1) {
				repository.append(ch);
				dirty = true;
			}
		}
		charset = repository.toString();
	}

	public final BitmapFont acquire() {
		// A font released to zero users gets a new glyph texture, filled by the next build().
		if (glyphTexture == null) {
			glyphTexture = new GlyphTexture();
			dirty = true;
		}
		refCount++;
		return this;
	}

	public final void drawTextWithHeight(Graphics g, String src, float dx,
			float dy, float centerx, float centery, float scalex, float scaley,
			float rotation) {
		glyphTexture.drawWithHeight(g, src, charset, dx, dy, centerx, centery,
				scalex, scaley, rotation, lineHeight);
	}

	/**
	 * Renders every char of the charset into the glyph texture when new chars
	 * were added.
	 */
	public final void build() {
		// nothing to do when no new chars were added, or while the font has no users
		if (!dirty || glyphTexture == null)
			return;
		JsonUtils.logInfo("produce font ...　" + typefaceName + " style "
				+ style);
		// rebuilding ...
		glyphTexture.clear();

		Paint paint = new Paint();
		paint.setColor(0xffffffff);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		// Needed for later calculation
		paint.setTextSize(18);
		Typeface typeface;
		if (typefaceName.endsWith(".ttf")) {
			// a ttf file is loaded from the local assets
			typeface = Typeface.createFromAsset(SdkGlobals.activity.getAssets(),
					typefaceName);
		} else {
			// A name not ending in ".ttf" is treated as a system family. style is passed as a
			// Typeface style constant, so 1 is Typeface.BOLD.
			typeface = Typeface.create(typefaceName, style);
		}
		paint.setTypeface(typeface);

		// get interval leading distance
		Paint.FontMetricsInt ftm = paint.getFontMetricsInt();
		// For example, top -17 and bottom 5 give a tile height of 22 and a baseline at y 17.
		int height = ftm.bottom - ftm.top;
		int baseline = -ftm.top;

		String chars = charset;
		Canvas canvas = new Canvas();
		Bitmap tile;
		for (int i = 0; i < chars.length(); i++) {
			// get single character
			String singleChar = chars.substring(i, i + 1);
			int measuredWidth = (int) paint.measureText(singleChar);

			// Each char gets its own tile, as wide as its measured advance. Bitmap.createBitmap
			// throws for a width of 0.
			tile = Bitmap.createBitmap(measuredWidth, height,
					Bitmap.Config.ARGB_8888);

			// clear
			tile.eraseColor(0);
			// One Canvas is reused by retargeting it to each tile.
			canvas.setBitmap(tile);
			canvas.drawText(singleChar, 0, baseline, paint);
			glyphTexture.addGlyph(tile);
		}
		// dirty is cleared only after the texture is bound, so an exception before that point
		// leaves the next build() to retry.
		int txname = glyphTexture.createTexture(paint);
		glyphTexture.bindTexture(txname);
		// mark as produced
		dirty = false;

	}

	/**
	 * At a count of zero or below, the texture is dropped, but the instance stays in glyphCache
	 * and the next get() makes it again.
	 */
	public final void release() {
		JsonUtils.logInfo("glfont dispose " + refCount);
		if (--refCount > 0)
			return;
		glyphTexture.clear();
		glyphTexture = null;
	}

}
