package com.threed.tree.sdk.util;

public final class Clock {
	public static int nowMillis() {
		// Integer division by a million turns nanoseconds into milliseconds; only differences
		// between calls mean anything.
		return (int) (System.nanoTime() / 1000000L);
	}
}
