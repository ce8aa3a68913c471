package com.threed.tree.sdk.animation;

/**
 * A module: a source rectangle in texture textureIndex.
 */
public class FrameInfo {
	public int textureIndex;
	public short srcX, srcY, width, height;
}
