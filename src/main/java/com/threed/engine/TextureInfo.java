package com.threed.engine;

/**
 * A texture id and the texture coordinates of the 3 corners of one polygon.
 */
public final class TextureInfo
{
	final int textureId;
	final float[] u;
	final float[] v;

	public TextureInfo(int textureId, float u0, float v0, float u1, float v1, float u2, float v2)
	{
		this.textureId = textureId;
		this.u = new float[] { u0, u1, u2 };
		this.v = new float[] { v0, v1, v2 };
	}
}
