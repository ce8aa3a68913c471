package com.threed.engine;

import java.io.Serializable;

/**
 * A 4x4 matrix for row vectors: v' = v·M, the translation sits in mat[3][0..2]. a.matMul(b) sets
 * a = a×b, so a is applied first.
 */
public final class Matrix4 implements Serializable
{
	public float[][] mat = new float[4][4];

	public Matrix4()
	{
		setIdentity();
	}

	public final void setIdentity()
	{
		for (int i = 0; i < 4; i++)
		{
			for (int j = 0; j < 4; j++)
			{
				mat[i][j] = i == j ? 1f : 0f;
			}
		}
	}

	public final void setTo(Matrix4 src)
	{
		for (int i = 0; i < 4; i++)
		{
			System.arraycopy(src.mat[i], 0, mat[i], 0, 4);
		}
	}

	public final void writeTo(Matrix4 dst)
	{
		dst.setTo(this);
	}

	public final Matrix4 cloneMatrix()
	{
		Matrix4 m = new Matrix4();
		m.setTo(this);
		return m;
	}

	/**
	 * dst = inverse of this, for an affine matrix (3x3 part plus translation).
	 */
	public final void writeInverseTo(Matrix4 dst)
	{
		float[][] m = mat;
		float c00 = m[1][1] * m[2][2] - m[1][2] * m[2][1];
		float c01 = m[0][2] * m[2][1] - m[0][1] * m[2][2];
		float c02 = m[0][1] * m[1][2] - m[0][2] * m[1][1];
		float c10 = m[1][2] * m[2][0] - m[1][0] * m[2][2];
		float c11 = m[0][0] * m[2][2] - m[0][2] * m[2][0];
		float c12 = m[0][2] * m[1][0] - m[0][0] * m[1][2];
		float c20 = m[1][0] * m[2][1] - m[1][1] * m[2][0];
		float c21 = m[0][1] * m[2][0] - m[0][0] * m[2][1];
		float c22 = m[0][0] * m[1][1] - m[0][1] * m[1][0];
		float det = m[0][0] * c00 + m[0][1] * c10 + m[0][2] * c20;
		float d = 1f / det;
		float[][] r = {
				{ c00 * d, c01 * d, c02 * d, 0f },
				{ c10 * d, c11 * d, c12 * d, 0f },
				{ c20 * d, c21 * d, c22 * d, 0f },
				{ 0f, 0f, 0f, 1f } };
		float tx = m[3][0];
		float ty = m[3][1];
		float tz = m[3][2];
		for (int j = 0; j < 3; j++)
		{
			r[3][j] = -(tx * r[0][j] + ty * r[1][j] + tz * r[2][j]);
		}
		for (int i = 0; i < 4; i++)
		{
			System.arraycopy(r[i], 0, dst.mat[i], 0, 4);
		}
	}

	/**
	 * this = this × m. The rows keep their arrays, since callers hold references to them.
	 */
	public final void matMul(Matrix4 m)
	{
		float[][] r = product(mat, m.mat);
		for (int i = 0; i < 4; i++)
		{
			System.arraycopy(r[i], 0, mat[i], 0, 4);
		}
	}

	/**
	 * Returns this × m as a new matrix; this is left unchanged.
	 */
	public final Matrix4 multiply(Matrix4 m)
	{
		Matrix4 r = cloneMatrix();
		r.matMul(m);
		return r;
	}

	private static float[][] product(float[][] a, float[][] b)
	{
		float[][] r = new float[4][4];
		for (int i = 0; i < 4; i++)
		{
			for (int j = 0; j < 4; j++)
			{
				r[i][j] = a[i][0] * b[0][j] + a[i][1] * b[1][j] + a[i][2] * b[2][j] + a[i][3] * b[3][j];
			}
		}
		return r;
	}

	public final void translate(float x, float y, float z)
	{
		mat[3][0] += x;
		mat[3][1] += y;
		mat[3][2] += z;
	}

	public final void translate(Vector3 v)
	{
		translate(v.x, v.y, v.z);
	}

	/**
	 * The rotations post-multiply: this = this × R. With angle a about X, (0,1,0) goes to
	 * (0,cos a,sin a).
	 */
	public final void rotateX(float angle)
	{
		rotate(1, 2, angle);
	}

	public final void rotateY(float angle)
	{
		rotate(2, 0, angle);
	}

	public final void rotateZ(float angle)
	{
		rotate(0, 1, angle);
	}

	/**
	 * Rotates the plane of axes a and b: a goes towards b.
	 */
	private void rotate(int a, int b, float angle)
	{
		Matrix4 r = new Matrix4();
		float c = (float) Math.cos(angle);
		float s = (float) Math.sin(angle);
		r.mat[a][a] = c;
		r.mat[a][b] = s;
		r.mat[b][a] = -s;
		r.mat[b][b] = c;
		matMul(r);
	}

	/**
	 * Rotates about an arbitrary axis through the origin, in the same sense as rotateX/Y/Z.
	 */
	public final void rotateAxis(Vector3 axis, float angle)
	{
		float len = (float) Math.sqrt(axis.x * axis.x + axis.y * axis.y + axis.z * axis.z);
		float x = axis.x / len;
		float y = axis.y / len;
		float z = axis.z / len;
		float c = (float) Math.cos(angle);
		float s = (float) Math.sin(angle);
		float t = 1f - c;
		Matrix4 r = new Matrix4();
		r.mat[0][0] = t * x * x + c;
		r.mat[0][1] = t * x * y + s * z;
		r.mat[0][2] = t * x * z - s * y;
		r.mat[1][0] = t * x * y - s * z;
		r.mat[1][1] = t * y * y + c;
		r.mat[1][2] = t * y * z + s * x;
		r.mat[2][0] = t * x * z + s * y;
		r.mat[2][1] = t * y * z - s * x;
		r.mat[2][2] = t * z * z + c;
		matMul(r);
	}

	/**
	 * Scales the upper 3x3 part only; the translation stays.
	 */
	public final void scale(float factor)
	{
		for (int i = 0; i < 3; i++)
		{
			for (int j = 0; j < 3; j++)
			{
				mat[i][j] *= factor;
			}
		}
	}

	/**
	 * Returns v·this as a new vector.
	 */
	public final Vector3 transform(Vector3 v)
	{
		Vector3 r = new Vector3();
		transform(v, r);
		return r;
	}

	/**
	 * dst = src·this; src and dst may be the same vector.
	 */
	public final void transform(Vector3 src, Vector3 dst)
	{
		float x = src.x;
		float y = src.y;
		float z = src.z;
		dst.x = x * mat[0][0] + y * mat[1][0] + z * mat[2][0] + mat[3][0];
		dst.y = x * mat[0][1] + y * mat[1][1] + z * mat[2][1] + mat[3][1];
		dst.z = x * mat[0][2] + y * mat[1][2] + z * mat[2][2] + mat[3][2];
	}

	public final Vector3 getTranslation()
	{
		return new Vector3(mat[3][0], mat[3][1], mat[3][2]);
	}

	/**
	 * The direction that this matrix turns into +z (its third column), e.g. the view axis of a
	 * camera matrix.
	 */
	public final Vector3 getAxis()
	{
		return new Vector3(mat[0][2], mat[1][2], mat[2][2]);
	}
}
