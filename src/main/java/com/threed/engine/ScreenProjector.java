package com.threed.engine;

/**
 * Maps frame buffer pixels back into camera space.
 */
public final class ScreenProjector
{
	/**
	 * Writes the camera-space point that pixel (x, y) shows at the given depth into out and
	 * returns it.
	 */
	public static Vector3 reproject(Camera cam, Camera2 buffer, int x, int y, float depth, Vector3 out)
	{
		float nx = (x - buffer.getWidth() / 2f) / cam.scaleX;
		float ny = (y - buffer.getHeight() / 2f) / cam.scaleY;
		out.set(nx * depth, ny * depth, depth);
		return out;
	}
}
