/*
 * Android log helpers and JSON array converters, plus a box test that accepts its bounds in either
 * order.
 */
package com.threed.tree.sdk.util;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

public final class JsonUtils {
	public static void logInfo(final String device, boolean... st) {
		Throwable t = null;
		// A true first flag attaches a new exception, so the log also shows the calling stack.
		if (st.length > 0 && st[0])
			t = new RuntimeException();
		Log.i("PD ------>", device, t);
	}

	/**
	 * Inclusive Range Check
	 */
	public static boolean isInsideBox(final float scX, final float scY,
			final float lx, final float rx, final float ty, final float by) {
		// Reversed bounds are allowed, so with lx 10 and rx 0, scX 10 counts as inside.
		return (lx > rx ? !(scX > lx) && !(scX < rx) : !(scX < lx) && !(scX > rx))
				&& (ty > by ? !(scY > ty) && !(scY < by) : !(scY < ty) && !(scY > by));
	}

	public static int[] toIntArray(final JSONArray a) throws JSONException {
		final int[] array = new int[a.length()];
		for (int i = 0; i < array.length; i++) {
			array[i] = a.getInt(i);
		}
		return array;
	}

	public static void logWarning(final String device, boolean... st) {
		Throwable t = null;
		if (st.length > 0 && st[0])
			t = new RuntimeException();
		Log.w("PW ------->", device, t);
	}

	public static short[] toShortArray(final JSONArray a) throws JSONException {
		final short[] array = new short[a.length()];
		for (int i = 0; i < array.length; i++) {
			// The cast keeps the low 16 bits, so 70000 becomes 4464.
			array[i] = (short) a.getInt(i);
		}
		return array;
	}
}
