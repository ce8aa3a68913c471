package com.threed.tree.sdk.ui;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A preloaded UI texture, registered under its name. The GL upload is plain (no GPU here).
 */
public class TextureImage {
	public static final Map<String, TextureImage> registry = new ConcurrentHashMap<String, TextureImage>();

	public final String name;
	public final int width, height;
	android.graphics.Bitmap pixels;

	public TextureImage(String name, android.graphics.Bitmap pixels) {
		this.name = name;
		this.pixels = pixels;
		width = pixels.getWidth();
		height = pixels.getHeight();
		registry.put(name, this);
	}

	public void release() {
		pixels.recycle();
		pixels = null;
	}
}
