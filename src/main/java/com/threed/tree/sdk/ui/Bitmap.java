package com.threed.tree.sdk.ui;

import com.threed.tree.sdk.loader.AssetLoader;

/**
 * A picture (asset pic/<name>) drawn by a BitmapTexture. Its pixels are the TextureImage of the
 * same name, loaded by the texture preload.
 */
public class Bitmap {
	public final String name;

	public Bitmap(String name) {
		this.name = name;
	}

	public int getWidth() {
		TextureImage image = TextureImage.registry.get(name);
		return image == null ? 0 : image.width;
	}

	public int getHeight() {
		TextureImage image = TextureImage.registry.get(name);
		return image == null ? 0 : image.height;
	}

	/**
	 * Queues the texture for release; SceneManager runs the cleanup when scenes are popped.
	 */
	public void release() {
		AssetLoader.queueRelease(name);
	}
}
