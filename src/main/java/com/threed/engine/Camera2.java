package com.threed.engine;

/**
 * The frame buffer the world is drawn into. There is no GPU, so drawing does nothing.
 */
public final class Camera2
{
	/**
	 * The GL ES version in use; 2 or more makes objects render directly.
	 */
	public static int mode = 1;

	private final int width;
	private final int height;

	public Camera2(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public final int getWidth()
	{
		return width;
	}

	public final int getHeight()
	{
		return height;
	}

	/**
	 * Copies a part of the texture onto the frame buffer (GL draw; plain).
	 */
	public final void blit(Texture texture, int srcX, int srcY, int srcW, int srcH, int destW, int destH,
			int transparency, boolean additive)
	{
	}
}
