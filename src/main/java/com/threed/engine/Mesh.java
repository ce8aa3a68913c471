package com.threed.engine;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * The geometry of an object: vertices (object space) with normals, coordinate slots that point
 * to vertices, and polygons of three coordinate slots each. The 8 bounding box corners, if any,
 * are the vertices obbStart..obbEnd.
 */
public final class Mesh implements Serializable
{
	int polygonCount;
	int coordCount;
	int vertexCount;
	int coordCapacity;
	int[] coordIndices;
	int[][] polygons;
	float[] xOrg;
	float[] yOrg;
	float[] zOrg;
	float[] nxOrg;
	float[] nyOrg;
	float[] nzOrg;
	int obbStart;
	int obbEnd;
	boolean normalsCalculated;
	boolean processed;
	List parts;
	VertexController controller;

	/**
	 * Each coordinate slot can add one vertex, and 8 more are kept for the bounding box corners.
	 */
	Mesh(int capacity)
	{
		coordCapacity = capacity;
		coordIndices = new int[capacity];
		polygons = new int[capacity / 3][3];
		int vertices = capacity + 8;
		xOrg = new float[vertices];
		yOrg = new float[vertices];
		zOrg = new float[vertices];
		nxOrg = new float[vertices];
		nyOrg = new float[vertices];
		nzOrg = new float[vertices];
	}

	/**
	 * The vertices before the bounding box corners.
	 */
	private int meshVertices()
	{
		return obbStart != 0 ? obbStart : vertexCount;
	}

	/**
	 * Returns {minX,maxX,minY,maxY,minZ,maxZ} over the vertices, without the box corners. An
	 * empty mesh gives zeros.
	 */
	public final float[] getBoundingBox()
	{
		int n = meshVertices();
		if (n == 0)
		{
			return new float[6];
		}
		float[] b = { xOrg[0], xOrg[0], yOrg[0], yOrg[0], zOrg[0], zOrg[0] };
		for (int i = 1; i < n; i++)
		{
			b[0] = Math.min(b[0], xOrg[i]);
			b[1] = Math.max(b[1], xOrg[i]);
			b[2] = Math.min(b[2], yOrg[i]);
			b[3] = Math.max(b[3], yOrg[i]);
			b[4] = Math.min(b[4], zOrg[i]);
			b[5] = Math.max(b[5], zOrg[i]);
		}
		return b;
	}

	/**
	 * The centre of the bounding box.
	 */
	final Vector3 getCenter()
	{
		float[] b = getBoundingBox();
		return new Vector3((b[0] + b[1]) / 2f, (b[2] + b[3]) / 2f, (b[4] + b[5]) / 2f);
	}

	/**
	 * Vertex normals as the normalized sum of the normals of the polygons that use the vertex.
	 */
	final void calcNormals()
	{
		for (int i = 0; i < vertexCount; i++)
		{
			nxOrg[i] = 0f;
			nyOrg[i] = 0f;
			nzOrg[i] = 0f;
		}
		for (int p = 0; p < polygonCount; p++)
		{
			int a = coordIndices[polygons[p][0]];
			int b = coordIndices[polygons[p][1]];
			int c = coordIndices[polygons[p][2]];
			float ux = xOrg[b] - xOrg[a], uy = yOrg[b] - yOrg[a], uz = zOrg[b] - zOrg[a];
			float vx = xOrg[c] - xOrg[a], vy = yOrg[c] - yOrg[a], vz = zOrg[c] - zOrg[a];
			float nx = uy * vz - uz * vy;
			float ny = uz * vx - ux * vz;
			float nz = ux * vy - uy * vx;
			for (int k = 0; k < 3; k++)
			{
				int v = coordIndices[polygons[p][k]];
				nxOrg[v] += nx;
				nyOrg[v] += ny;
				nzOrg[v] += nz;
			}
		}
		for (int i = 0; i < vertexCount; i++)
		{
			float len = (float) Math.sqrt(nxOrg[i] * nxOrg[i] + nyOrg[i] * nyOrg[i] + nzOrg[i] * nzOrg[i]);
			if (len > 0f)
			{
				nxOrg[i] /= len;
				nyOrg[i] /= len;
				nzOrg[i] /= len;
			}
		}
		normalsCalculated = true;
	}

	/**
	 * A deep copy of the geometry; parts and controller are shared.
	 */
	final Mesh cloneMesh()
	{
		Mesh m = new Mesh(0);
		m.polygonCount = polygonCount;
		m.coordCount = coordCount;
		m.vertexCount = vertexCount;
		m.coordCapacity = coordCapacity;
		m.coordIndices = coordIndices.clone();
		m.polygons = new int[polygons.length][];
		for (int i = 0; i < polygons.length; i++)
		{
			m.polygons[i] = polygons[i].clone();
		}
		m.xOrg = xOrg.clone();
		m.yOrg = yOrg.clone();
		m.zOrg = zOrg.clone();
		m.nxOrg = nxOrg == null ? null : nxOrg.clone();
		m.nyOrg = nyOrg == null ? null : nyOrg.clone();
		m.nzOrg = nzOrg == null ? null : nzOrg.clone();
		m.obbStart = obbStart;
		m.obbEnd = obbEnd;
		m.normalsCalculated = normalsCalculated;
		m.processed = processed;
		m.parts = parts;
		m.controller = controller;
		return m;
	}

	/**
	 * Bakes (v - p)·rot + p into the vertices. The normals are turned by rot with the scale
	 * divided out.
	 */
	final void rotate(Matrix4 rot, float px, float py, float pz, float scale)
	{
		float[][] m = rot.mat;
		for (int i = 0; i < vertexCount; i++)
		{
			float x = xOrg[i] - px, y = yOrg[i] - py, z = zOrg[i] - pz;
			xOrg[i] = x * m[0][0] + y * m[1][0] + z * m[2][0] + px;
			yOrg[i] = x * m[0][1] + y * m[1][1] + z * m[2][1] + py;
			zOrg[i] = x * m[0][2] + y * m[1][2] + z * m[2][2] + pz;
			if (nxOrg != null)
			{
				x = nxOrg[i];
				y = nyOrg[i];
				z = nzOrg[i];
				nxOrg[i] = (x * m[0][0] + y * m[1][0] + z * m[2][0]) / scale;
				nyOrg[i] = (x * m[0][1] + y * m[1][1] + z * m[2][1]) / scale;
				nzOrg[i] = (x * m[0][2] + y * m[1][2] + z * m[2][2]) / scale;
			}
		}
	}

	/**
	 * Moves every vertex by the translation of both matrices.
	 */
	final void translate(Matrix4 translation, Matrix4 offset)
	{
		float dx = translation.mat[3][0] + offset.mat[3][0];
		float dy = translation.mat[3][1] + offset.mat[3][1];
		float dz = translation.mat[3][2] + offset.mat[3][2];
		for (int i = 0; i < vertexCount; i++)
		{
			xOrg[i] += dx;
			yOrg[i] += dy;
			zOrg[i] += dz;
		}
	}

	/**
	 * Lets the controller write its vertices, then copies them into the mesh.
	 */
	public final void applyVertexController()
	{
		if (controller.vertices == null)
		{
			controller.vertices = new Vector3[vertexCount];
		}
		controller.applyCorners();
		Vector3[] vs = controller.vertices;
		for (int i = 0; i < vs.length && i < vertexCount; i++)
		{
			if (vs[i] != null)
			{
				xOrg[i] = vs[i].x;
				yOrg[i] = vs[i].y;
				zOrg[i] = vs[i].z;
			}
		}
	}

	/**
	 * Cuts the vertex arrays down to the vertices in use plus room for the 8 box corners.
	 */
	public final void compact()
	{
		int n = meshVertices() + 8;
		if (n < xOrg.length)
		{
			xOrg = Arrays.copyOf(xOrg, n);
			yOrg = Arrays.copyOf(yOrg, n);
			zOrg = Arrays.copyOf(zOrg, n);
			if (nxOrg != null)
			{
				nxOrg = Arrays.copyOf(nxOrg, n);
				nyOrg = Arrays.copyOf(nyOrg, n);
				nzOrg = Arrays.copyOf(nzOrg, n);
			}
		}
	}

	/**
	 * Sector precomputation; there is nothing to precompute without a GPU.
	 */
	final void process(VertexData data)
	{
		processed = true;
	}

	/**
	 * Frees what the GPU upload no longer needs; without a GPU everything is kept.
	 */
	final void strip(GraphicsContext world, Object3D obj)
	{
	}
}
