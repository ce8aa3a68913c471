package com.threed.tree.sdk.util;

final class CosTable {
	static final float[] values = new float[8192];
	static {
		for (int i = 0, x = 8192; i < x; i++) {
			// Each entry samples the middle of its slot, at (i + 0.5) / 8192 of a full turn.
			values[i] = (float) Math.cos((i + 0.5f) / x * (float) Math.PI * 2);
		}
		for (int i = 0; i < 360; i += 90) {
			// Don't use the table for 0,90,180,270 we don't need to
			// interpolate them and shouldn't quantize them
			values[(int) (i * 22.755556f)
					& 0x1fff] = (float) Math.cos(i
					* 0.017453292f);
		}
	}
}
