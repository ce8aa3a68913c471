package com.threed.tree.sdk.ui;

/**
 * Orthographic camera over the 480x854 UI space, origin bottom-left, y up.
 */
public class UiOverlay extends Projector {

	public UiOverlay() {
		// x' = 2x/480 - 1, y' = 2y/854 - 1, z' = -z
		combined[0] = 2f / 480;
		combined[5] = 2f / 854;
		combined[10] = -1;
		combined[12] = -1;
		combined[13] = -1;
		combined[15] = 1;
		matrix[0] = 240;
		matrix[5] = 427;
		matrix[10] = -1;
		matrix[12] = 240;
		matrix[13] = 427;
		matrix[15] = 1;
	}
}
