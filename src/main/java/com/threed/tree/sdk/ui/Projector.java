package com.threed.tree.sdk.ui;

/**
 * A camera for the 2-D layer. combined is projection times view; matrix is its inverse, which
 * maps normalized device coordinates back into the camera's space. Both are column-major.
 */
public class Projector {
	public final float[] combined = new float[16];
	public final float[] matrix = new float[16];
}
