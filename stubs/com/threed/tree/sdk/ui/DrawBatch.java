package com.threed.tree.sdk.ui;

/**
 * Stand-in for the SDK's 2-D draw batch (a renderer; there is no GPU here): begin, end and flush
 * draw nothing, and the transform is the identity.
 */
public class DrawBatch {

	final float[] transform = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };

	public void begin() {
	}

	public void end() {
	}

	public void flush() {
	}

	/**
	 * Column-major 4x4 matrix applied to everything drawn.
	 */
	public float[] getTransformMatrix() {
		return transform;
	}
}
