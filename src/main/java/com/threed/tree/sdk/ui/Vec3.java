package com.threed.tree.sdk.ui;

public class Vec3 {
	public float x, y, z;

	public Vec3 set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}

	/**
	 * Multiplies by the column-major 4x4 matrix m and divides by w.
	 */
	public Vec3 transform(float[] m) {
		float w = 1f / (x * m[3] + y * m[7] + z * m[11] + m[15]);
		return set((x * m[0] + y * m[4] + z * m[8] + m[12]) * w,
				(x * m[1] + y * m[5] + z * m[9] + m[13]) * w,
				(x * m[2] + y * m[6] + z * m[10] + m[14]) * w);
	}
}
