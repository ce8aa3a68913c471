package com.threed.tree.sdk.animation;

/**
 * A module placed in a frame at offsetX, offsetY.
 */
public class SpriteFrame {
	public byte rotation;
	public short moduleId, offsetX, offsetY, extraValue;
}
