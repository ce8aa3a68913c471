package com.threed.engine;

import java.io.Serializable;

/**
 * Adds vertices to a mesh and keeps the texture coordinates of its coordinate slots.
 */
final class VertexData implements Serializable
{
	int size;
	float[] uCoords;
	float[] vCoords;
	float[][] multiU;
	float[][] multiV;
	float[] vertexAlpha;
	private Mesh mesh;

	VertexData(int capacity, Mesh mesh)
	{
		this.size = capacity;
		this.uCoords = new float[capacity];
		this.vCoords = new float[capacity];
		this.mesh = mesh;
	}

	final void setMesh(Mesh mesh)
	{
		this.mesh = mesh;
	}

	/**
	 * Appends a vertex and returns its index.
	 */
	final int addVertex(float x, float y, float z)
	{
		int i = mesh.vertexCount;
		mesh.xOrg[i] = x;
		mesh.yOrg[i] = y;
		mesh.zOrg[i] = z;
		mesh.vertexCount++;
		return i;
	}

	/**
	 * Index of a vertex at exactly this position (box corners excluded), or -1.
	 */
	final int findVertex(float x, float y, float z)
	{
		int n = mesh.obbStart != 0 ? mesh.obbStart : mesh.vertexCount;
		for (int i = 0; i < n; i++)
		{
			if (mesh.xOrg[i] == x && mesh.yOrg[i] == y && mesh.zOrg[i] == z)
			{
				return i;
			}
		}
		return -1;
	}

	final void createMultiTexCoords()
	{
		if (multiU == null)
		{
			multiU = new float[Config.maxSplitDepth - 1][size];
			multiV = new float[Config.maxSplitDepth - 1][size];
		}
	}
}
