package com.threed.tree.sdk.ui;

/**
 * Stand-in for the SDK's UI draw target (a renderer; there is no GPU here): colours and images
 * draw nothing.
 */
public class Graphics extends DrawBatch {

	public void setColor(int r, int g, int b, int a) {
	}

	public void drawImage(Bitmap bitmap, float x, float y, float ox, float oy, float w, float h,
			float sx, float sy, float factor, int srcX, int srcY, int srcW, int srcH, boolean flip) {
	}
}
