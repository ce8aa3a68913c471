package com.threed.engine;

import java.io.Serializable;

/**
 * Writes vertex positions of a mesh; Mesh.applyVertexController copies them in.
 */
public abstract class VertexController implements Serializable
{
	Vector3[] vertices;

	public abstract void applyCorners();

	protected final Vector3[] getVertices()
	{
		return vertices;
	}
}
