/*
 * Inflates gzip data and packs the bytes big-endian into ints, four bytes per int. decompress is
 * synchronized because the 1024-byte read buffer and the output stream are static and shared by
 * every call. The output stream is kept between calls and reset before each use, but it is dropped
 * after any result larger than Config.maxCachedBytes, so the next call allocates a fresh one.
 */
package com.threed.engine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;

final class GzipUtils {

	public static synchronized int[] decompress(byte[] data) {
		long t0 = System.currentTimeMillis();
		byte[] buf = buffer;
		int size = 0;
		ByteArrayInputStream zip = new ByteArrayInputStream(data);
		if (outBuffer == null) {
		 outBuffer = new ByteArrayOutputStream(65536 / 4);
		}
		ByteArrayOutputStream out = outBuffer;
		out.reset();
		try (GZIPInputStream gin = new GZIPInputStream(zip)) {
		 do {
			size = gin.read(buf);
			if (size != -1) out.write(buf, 0, size);
		 } while (size >= 0);
		} catch (Exception ex) {
		 // Any read or format error, including input that is not gzip, reaches the caller as an
		 // unchecked exception.
		 throw new RuntimeException(ex);
		}
		if (Logger.isDebugEnabled()) {
			Logger.log("Uncompressed " + data.length + " bytes to " + out.size() + " bytes in " + (System.currentTimeMillis() - t0) + "ms!", 3);
		}
		if (out.size() > Config.maxCachedBytes) outBuffer = null;
		// With 5 output bytes the result has (5+3)>>2 = 2 ints, the second holding only the fifth
		// byte in its top eight bits.
		return toIntArray(out.toByteArray());
	 }

	public static int[] toIntArray(byte[] data) {
		// Packs the bytes big-endian into ints, the last one padded with zeros
		int size = ((data.length + 3) >> 2);
		int[] out = new int[size];
		int a = 0;
		for (int i = 0, n = data.length; i < n; i++) {
			// The first byte needs no 0xFF mask, because shifting left by 24 pushes its
			// sign-extension bits out of the int.
			int b1 = data[i] << 24;
			// Each ++i consumes the next byte inside this same iteration, so one pass of the loop
			// reads four bytes.
			int b2 = (++i < n) ? (data[i] & 0xFF) << 16 : 0;
			int b3 = (++i < n) ? (data[i] & 0xFF) << 8 : 0;
			int b4 = (++i < n) ? data[i] & 0xFF : 0;
			out[a++] = (b1 | b2 | b3 | b4);
		}
		return out;
	}

	private static byte[] buffer = new byte[1024];
    private static ByteArrayOutputStream outBuffer = null;
}
