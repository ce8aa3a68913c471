package com.threed.engine;

import java.io.Serializable;

/**
 * A 3D vector with public components. Used as a row vector: transform(m) gives v·m.
 */
public final class Vector3 implements Serializable
{
	/**
	 * The origin; treat it as read only.
	 */
	public static final Vector3 ZERO = new Vector3();

	public float x;
	public float y;
	public float z;

	public Vector3()
	{
	}

	/**
	 * A zero vector; the argument is not used.
	 */
	public Vector3(byte unused)
	{
	}

	public Vector3(float x, float y, float z)
	{
		set(x, y, z);
	}

	public Vector3(Vector3 v)
	{
		set(v);
	}

	public static Vector3 create(float x, float y, float z)
	{
		return new Vector3(x, y, z);
	}

	public final void set(float x, float y, float z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public final void set(Vector3 v)
	{
		set(v.x, v.y, v.z);
	}

	public final void add(Vector3 v)
	{
		x += v.x;
		y += v.y;
		z += v.z;
	}

	public final void scale(float factor)
	{
		x *= factor;
		y *= factor;
		z *= factor;
	}

	/**
	 * In place: this = this·m, translation included.
	 */
	public final void transform(Matrix4 m)
	{
		m.transform(this, this);
	}
}
