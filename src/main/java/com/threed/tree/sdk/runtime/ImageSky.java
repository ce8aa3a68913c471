package com.threed.tree.sdk.runtime;

import com.threed.engine.Camera2;
import com.threed.engine.GraphicsContext;
import com.threed.engine.Texture;
import com.threed.engine.TextureManager;
import com.threed.tree.sdk.loader.AssetLoader;

/**
 * A background sky drawn from a single image, stretched to the screen.
 */
public final class ImageSky extends BaseNode {

	public Texture texture;
	float speed = 1;
	float scroll;
	int direction = 1;
	/**
	 * Stays -1 until setObjectIndex(int) sets it. setObjectIndex(int) narrows the value to short.
	 */
	short objectIndex = -1;
	// used for screen texture mapping
	int width;
	int height;

	/**
	 * Creates an image sky node
	 * @param filePath the texture path to pass SDK loader
	 * @param width the image's width
	 * @param height the image's height
	 */
	public ImageSky(String filePath, int width, int height) {
		this.width = width;
		this.height = height;
		// A null path leaves texture null.
		if (filePath != null) {
			this.setTexture(filePath);
		}
	}

	public final void setSpeed(float speed) {
		this.speed = speed;
	}

	/**
	 * The image scrolls back and forth between its bounds.
	 */
	@Override
	public final void render(GraphicsContext view, Camera2 camera) {
		if (speed == 0) {
			// draw static background
			camera.blit(texture, 0, 0, width, height, camera.getWidth(), (int) (camera.getHeight() * 0.5f), objectIndex, true);
			return;
		}

		// use speed to determine move direction
		final float bound = 1;
		// scroll moves speed units per render. With speed 2 and width 100, the 51st render reaches
		// 102, which is clamped to 100, and the direction reverses.
		scroll += bound * speed * direction;

		if (scroll > width && direction == 1) {
			// change direction if two ends touched
			direction = -1;
			scroll = width;
		} else if (scroll < 0 && direction == -1) {
			direction = 1;
			scroll = 0;
		}

		// camera.getWidth() divided by width, times the fractional part of scroll. For example, getWidth() 800,
		// width 400 and scroll 10.5 give ty 1.
		int ty =
				(int) ((camera.getWidth() / (float) width) * (scroll - (int) scroll));

		camera.blit(texture, (int) (scroll), -ty, width, height, camera.getWidth() + 3, (int) (camera.getHeight() * 0.42f), objectIndex, false);
	}

	@Override
	public final int getIndex() {
		return objectIndex;
	}

	@Override
	public final boolean isLeaf() {
		return false;
	}

	@Override
	public final void setObjectIndex(int i) {
		this.objectIndex = (short) i;
	}

	@Override
	public final boolean addChild(BaseNode transform) {
		// A sky accepts no children.
		return false;
	}

	@Override
	protected final BaseNode createCopy() {
		// Sky nodes cannot be copied.
		throw new RuntimeException("sky is not cloneable");

	}

	@Override
	public final void enter(GraphicsContext view) {
	}

	@Override
	public final void setTexture(String textureIdWanted) {

		// -1 means no texture is held yet. The previous texture is released before the new one is
		// loaded.
		if (this.textureId != -1) {
			AssetLoader.release(new int[] { this.textureId });
		}
		// it contains a single frame only and not animatable
		this.texture = AssetLoader.getTexture(textureIdWanted, new byte[0]);
		// The id is looked up by name after the load.
		this.textureId = TextureManager.getInstance().getTextureId(textureIdWanted);
	}
}
