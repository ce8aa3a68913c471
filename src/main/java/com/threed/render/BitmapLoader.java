/*
 * Decodes an image stream into a Bitmap, wrapping the stream in a 2048-byte buffer when needed and
 * closing it afterwards; a static counter shared by all calls forces a full garbage collection on
 * every tenth decode.
 */
package com.threed.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 位图加载和管理类
 */
public final class BitmapLoader {
	/**
	 * 解码计数器,达到一定次数会执行一次GC
	 */
	private static int decodeCount = 0;

	/**
	 * 解码图像
	 * @param in 图像数据
	 * @return Bitmap
	 * @throws IOException
	 */
	public static Bitmap decode(InputStream in) throws IOException {
		if (!(in instanceof BufferedInputStream)) {
			in = new BufferedInputStream(in, 2048);
		}
		decodeCount++;
		if (decodeCount >= 10) {
			System.gc();
			System.runFinalization();
			System.gc();
			decodeCount = 0;
		}
		final Bitmap bmp = BitmapFactory.decodeStream(in);
		in.close();
		return bmp;
	}
}
