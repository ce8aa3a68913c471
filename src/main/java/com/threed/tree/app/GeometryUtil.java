/*
 * Maps a step counter to a position along a line of equal steps.
 */
package com.threed.tree.app;

public final class GeometryUtil {
	public static float offset(float base, int counter, float step) {
		// Gives the centre of step counter: base -0.6, counter 3 and step 0.03 give -0.525. A
		// counter of 0 or less gives 0, not base.
		return counter <= 0 ? 0.0f : (counter - 0.5f) * step + base;
	}
}
