package com.threed.tree.sdk.ui;

/**
 * The UI draw target. Drawing is plain (no GPU here).
 */
public class Graphics extends DrawBatch {

	public void setColor(int r, int g, int b, int a) {
	}

	public void drawImage(Bitmap bitmap, float x, float y, float ox, float oy, float w, float h,
			float sx, float sy, float factor, int srcX, int srcY, int srcW, int srcH, boolean flip) {
	}
}
