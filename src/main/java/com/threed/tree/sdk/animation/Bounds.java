/*
 * Integer box whose width and height are edge differences, e.g. left 2 and right 10 give 8.
 */
package com.threed.tree.sdk.animation;

public class Bounds {
	public int left, top, right, bottom;

	public int width() {
		return right - left;
	}

	public int height() {
		return bottom - top;
	}
}
