package com.threed.engine;

/**
 * Simple objects built from triangles. +y points down, so "height" runs along y with the tip
 * at -y.
 */
public final class Primitives
{
	/**
	 * A square of size x size in the XY plane at z 0, centred at the origin, split into
	 * quads x quads cells of 2 triangles. u runs with x and v with y, each 0..1.
	 */
	public static Object3D getPlane(int quads, float size)
	{
		Object3D obj = new Object3D(quads * quads * 2);
		float cell = size / quads;
		float half = size / 2f;
		for (int i = 0; i < quads; i++)
		{
			for (int j = 0; j < quads; j++)
			{
				float x0 = i * cell - half, x1 = x0 + cell;
				float y0 = j * cell - half, y1 = y0 + cell;
				float u0 = (float) i / quads, u1 = (float) (i + 1) / quads;
				float v0 = (float) j / quads, v1 = (float) (j + 1) / quads;
				obj.addTriangle(x0, y0, 0f, u0, v0, x0, y1, 0f, u0, v1, x1, y0, 0f, u1, v0, -1);
				obj.addTriangle(x0, y1, 0f, u0, v1, x1, y1, 0f, u1, v1, x1, y0, 0f, u1, v0, -1);
			}
		}
		return obj;
	}

	/**
	 * A box reaching scale along x and z and scale x scaleHeight along y from the centre.
	 */
	public static Object3D getBox(float scale, float scaleHeight)
	{
		float r = scale * (float) Math.sqrt(2);
		float h = scale * scaleHeight;
		return lathe(4, (float) Math.PI / 4, new float[] { 0f, r, r, 0f }, new float[] { -h, -h, h, h });
	}

	/**
	 * A square pyramid: base corners at ±scale on x and z at y = scale x scaleHeight, tip at the
	 * negative of that.
	 */
	public static Object3D getPyramid(float scale, float scaleHeight)
	{
		float r = scale * (float) Math.sqrt(2);
		float h = scale * scaleHeight;
		return lathe(4, (float) Math.PI / 4, new float[] { 0f, r, 0f }, new float[] { -h, h, h });
	}

	/**
	 * An ellipsoid of radius scale in x and z and scale x scaleHeight in y, with faces segments
	 * around and faces/2 rings.
	 */
	public static Object3D getEllipsoid(int faces, float scale, float scaleHeight)
	{
		int rings = Math.max(2, faces / 2);
		float[] radius = new float[rings + 1];
		float[] y = new float[rings + 1];
		for (int i = 0; i <= rings; i++)
		{
			double a = Math.PI * i / rings;
			radius[i] = i == 0 || i == rings ? 0f : scale * (float) Math.sin(a);
			y[i] = -scale * scaleHeight * (float) Math.cos(a);
		}
		return lathe(faces, 0f, radius, y);
	}

	/**
	 * A cone with a base of radius scale at y = scale x scaleHeight and its tip at the negative
	 * of that.
	 */
	public static Object3D getCone(int faces, float scale, float scaleHeight)
	{
		float h = scale * scaleHeight;
		return lathe(faces, 0f, new float[] { 0f, scale, 0f }, new float[] { -h, h, h });
	}

	/**
	 * Turns the profile (radius[i], y[i]) around the y axis in the given number of segments,
	 * starting at angle start. Points of radius 0 are shared, and the triangles that collapse
	 * there are not kept as polygons.
	 */
	private static Object3D lathe(int segments, float start, float[] radius, float[] y)
	{
		int rows = radius.length - 1;
		Object3D obj = new Object3D(segments * rows * 2);
		float[] cos = new float[segments + 1];
		float[] sin = new float[segments + 1];
		for (int j = 0; j <= segments; j++)
		{
			double a = start + 2 * Math.PI * (j % segments) / segments;
			cos[j] = (float) Math.cos(a);
			sin[j] = (float) Math.sin(a);
		}
		for (int i = 0; i < rows; i++)
		{
			float v0 = (float) i / rows, v1 = (float) (i + 1) / rows;
			for (int j = 0; j < segments; j++)
			{
				float u0 = (float) j / segments, u1 = (float) (j + 1) / segments;
				float ax = radius[i] * cos[j], az = radius[i] * sin[j];
				float bx = radius[i] * cos[j + 1], bz = radius[i] * sin[j + 1];
				float cx = radius[i + 1] * cos[j], cz = radius[i + 1] * sin[j];
				float dx = radius[i + 1] * cos[j + 1], dz = radius[i + 1] * sin[j + 1];
				obj.addTriangle(ax, y[i], az, u0, v0, cx, y[i + 1], cz, u0, v1, bx, y[i], bz, u1, v0, -1);
				obj.addTriangle(bx, y[i], bz, u1, v0, cx, y[i + 1], cz, u0, v1, dx, y[i + 1], dz, u1, v1, -1);
			}
		}
		return obj;
	}
}
