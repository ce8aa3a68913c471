package com.threed.engine;

/**
 * Edits the textures of the polygons of one object.
 */
public final class CollisionBox
{
	private final Object3D target;

	CollisionBox(Object3D target)
	{
		this.target = target;
	}

	/**
	 * The texture id of the object's first polygon.
	 */
	public final int getTextureId()
	{
		return target.textureIds[0];
	}

	/**
	 * Gives the polygon the texture and the texture coordinates of info. The caller then calls
	 * refreshState() on the object.
	 */
	public final void setPolygonTexture(int polygon, TextureInfo info)
	{
		target.textureIds[polygon] = info.textureId;
		int[] slots = target.mesh.polygons[polygon];
		for (int k = 0; k < 3; k++)
		{
			target.vertexBuffer.uCoords[slots[k]] = info.u[k];
			target.vertexBuffer.vCoords[slots[k]] = info.v[k];
		}
	}
}
