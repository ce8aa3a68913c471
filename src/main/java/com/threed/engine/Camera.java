package com.threed.engine;

import java.io.Serializable;

public final class Camera implements Serializable
{
	/**
	 * The camera's current X position.
	 */
	protected float posX;
	/**
	 * The camera's current Y position.
	 */
	protected float posY;
	/**
	 * The camera's current Z position.
	 */
	protected float posZ;
	protected Matrix4 rotation = new Matrix4();
	protected Matrix4 parent = null;
	private int version = 0;
	private float[] matrix = new float[16];
	private Matrix4 tempTransform = new Matrix4();
	/**
	 * The initial fov comes from Config.lodBias and is not clamped the way setFov values are.
	 */
	private float fov = Config.lodBias;
	/**
	 * -1 means no viewport height has been set.
	 */
	private float viewportHeight = -1;
	float scaleX = 1;
	float scaleY = 1;
	float halfWidth = 1.0f;
	float halfHeight = 1.0f;
	private float minFov = 0.5f;
	private float maxFov = 1.5f;

		/**
	 * Returns the camera's current position.
	 *
 	 * @return The camera's current position.
	 *
	 */
	public final Vector3 getPosition()
	{
		// Allocates a new vector on every call; copyPosition avoids that.
		return Vector3.create(posX, posY, posZ);
	}

	/**
	 * Copies the camera's current position to another vector.
	 *
	 * @param out The result is copied to this vector.
	 *
	 * @return The result vector is returned for further processing.
	 */
	public final Vector3 copyPosition(Vector3 out)
	{
		out.set(posX,posY,posZ);
		return out;
	}

	/**
	 * Sets the camera's fov, clamped to the range between the minimum
	 * and the maximum fov.
	 *
	 * @param fov The new fov value.
	 */
	public final void setFov(float fov)
	{
		if(fov > maxFov)
		{
			fov = maxFov;
		}
		else if(fov < minFov)
		{
			fov = minFov;
		}

		this.fov = fov;
	}

	/**
	 * Sets the position of the camera to the given coordinates.
	 *
	 * @param x The new X position.
	 * @param y The new Y position.
	 * @param z The new Z position.
	 */
	public final void setPosition(float x, float y, float z)
	{
		this.posX = x;
		this.posY = y;
		this.posZ = z;
	}

	/**
	 * sw and sh must be non-zero. For example, fov 1.25 at 800x480 gives halfWidth 0.625,
	 * halfHeight 0.375 and both scales 640.
	 */
	final void updateViewport(int sw, int sh)
	{
		float tmpFOV = fov/2;

		// With culling off or a fixed viewport height, the height is either fov/2 or half the set
		// height. Otherwise the height follows the screen aspect ratio.
		if(!Config.frustumCulling || viewportHeight != -1)
		{
			halfWidth = tmpFOV;
			halfHeight = tmpFOV;

			if(viewportHeight != -1)
			{
				halfHeight = viewportHeight/2f;
			}
		}
		else
		{
			halfWidth = tmpFOV;
			halfHeight = tmpFOV * ((float)sh / sw);
		}

		scaleX = sw / (halfWidth*2f);
		scaleY = sh / (halfHeight*2f);

		// The scales are computed before this division, so Config.scaleFactor changes only the
		// half extents.
		if(!Config.perspectiveCorrect)
		{
			halfWidth /= Config.scaleFactor;
			halfHeight /= Config.scaleFactor;
		}
	}

	/**
	 * Transforms a point with the rotation matrix. The destination is
	 * scaled by -1 before and after the transformation.
	 *
	 * @param src The input point.
	 * @param dst The transformed point.
	 */
	public final void unproject(Vector3 src, Vector3 dst)
	{
		dst.scale(-1);
		rotation.transform(src, dst);
		dst.scale(-1);
	}

	/**
	 * Returns the current fov of the camera.
	 *
	 * @return float The current fov of the camera.
	 */
	public final float getFov()
	{
		return fov;
	}
	public final void rotateCameraX(float angle) {
		rotation.rotateX(angle);
	}

	public final void setPosition(Vector3 pos)
	{
		posX = pos.x;
		posY = pos.y;
		posZ = pos.z;
	}

	public final float getViewportHeight()
	{
		return viewportHeight;
	}

	public final void rotateCameraY(float angle) {
		rotation.rotateY(angle);
	}

	/**
	 * Returns the rotation matrix of the camera.
	 */
	public final Matrix4 getMatrix()
	{
		// Returns the live matrix, so changes to it affect this camera.
		return rotation;
	}
	public final void rotateCameraZ(float angle) {
		rotation.rotateZ(angle);
	}
}
