package com.threed.tree.sdk.ui;

/**
 * A 2-D draw batch. The GL flushing is plain (no GPU here); the transform is the identity.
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
