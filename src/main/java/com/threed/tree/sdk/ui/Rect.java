/*
 * A mutable float rectangle; ClipStack's pushClip intersects one in place, and toString prints
 * [x,y,width,height].
 */
package com.threed.tree.sdk.ui;

public class Rect {
	public float x, y, width, height;

	public Rect() {
	}

	public Rect(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	@Override
	public String toString() {
		return "[" + x + "," + y + "," + width + "," + height + "]";
	}
}
