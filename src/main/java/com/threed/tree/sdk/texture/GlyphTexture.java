package com.threed.tree.sdk.texture;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.threed.tree.sdk.ui.Graphics;

import java.util.ArrayList;

/**
 * The glyph tiles of a BitmapFont: tile i is char i of the charset. The GL upload and the drawing
 * are plain (no GPU here).
 */
final class GlyphTexture {

	final ArrayList<Bitmap> glyphs = new ArrayList<Bitmap>();
	int textureId;

	void clear() {
		glyphs.clear();
	}

	void addGlyph(Bitmap tile) {
		glyphs.add(tile);
	}

	int createTexture(Paint paint) {
		return 0;
	}

	void bindTexture(int id) {
		textureId = id;
	}

	void draw(Graphics g, String text, String charset, float x, float y, float ox, float oy,
			float sx, float sy, float factor) {
	}

	void drawWithHeight(Graphics g, String text, String charset, float x, float y, float ox,
			float oy, float sx, float sy, float factor, byte lineHeight) {
	}
}
