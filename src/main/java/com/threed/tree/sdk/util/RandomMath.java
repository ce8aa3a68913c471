package com.threed.tree.sdk.util;

import java.util.Random;

/**
 * Approximate trigonometry and random helpers.
 * 
 */
public final class RandomMath {
	/**
	 * sqrt(16384) = 128, so invTableSize is 1/127.
	 */
	static final int tableSize = (int) Math.sqrt(16384);
	private static final float invTableSize = 1f / (tableSize - 1);
	public static Random random = new Random();
	/**
	 * The largest double just below 16385.
	 */
	private static final double ulpBelow = Double
			.longBitsToDouble(Double.doubleToLongBits(16385d) - 1L);

	/**
	 * Table lookup with the angle given in degrees.
	 */
	public static final float fastSin(final float x) {
		// 22.755556 is 8192/360, so 90 degrees gives index 2048. The mask wraps any angle,
		// negatives included, into 0..8191.
		return SinTable.values[((int) (22.755556f * x)) & 0x1fff];
	}

	public static final float randomFloat(final float min, final float max) {
		return random.nextFloat() * (max - min) + min;
	}

	/**
	 * Maps something from given range into provided rangeFactor.
	 */
	public static float remap(float value, float inputRange, float minLimit,
			float maxLimit) {
		// A linear map of 0..inputRange onto minLimit..maxLimit, e.g. remap(5, 10, 0, 100) = 50.
		return (maxLimit - minLimit) / inputRange * value + minLimit;
	}

	public static final int randomInt(final int min, final int max) {
		// Both ends are inclusive. If max < min, the bound is non-positive and nextInt throws.
		return random.nextInt(max - min + 1) + min;
	}

	public static final boolean randomBoolean() {
		return random.nextBoolean();
	}

	/**
	 * Table lookup with the angle given in degrees.
	 */
	public static final float fastCos(final float x) {
		return CosTable.values[((int) (22.755556f * x)) & 0x1fff];
	}
}
