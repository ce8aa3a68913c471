/*
 * Draws a six-sided sky as a leaf node that accepts no children and cannot be copied. The
 * constructor loads each face texture through AssetLoader and keeps the ids, then builds a Skybox
 * from the same names, which render() draws.
 */
package com.threed.tree.sdk.runtime;

import com.threed.engine.Camera2;
import com.threed.engine.GraphicsContext;
import com.threed.tree.sdk.loader.AssetLoader;

public final class CubeSky extends BaseNode {

	int[] textureIds = new int[6];
	private com.threed.render.Skybox skybox;

	/**
	 * Creates a cube sky
	 * @param scale the scale of the cube
	 * @param textures 6 images, one per side
	 */
	public CubeSky(int scale, String... textures) {
		// textures needs at least six entries; with fewer, this loop throws
		// ArrayIndexOutOfBoundsException.
		int i = 0;

		for (; i < 6; ++i) {
			textureIds[i] =
					AssetLoader.loadTexture(textures[i], false, false, new byte[0]);
		}
		skybox = new com.threed.render.Skybox(textures[0], textures[1], textures[2], textures[3], textures[4], textures[5], scale);
	}

	@Override
	public final boolean isLeaf() {
		return true;
	}

	@Override
	public final void render(GraphicsContext view, Camera2 camera) {
		skybox.render(view, camera);
	}

	@Override
	protected final BaseNode createCopy() {
		throw new RuntimeException("sky is not cloneable");

	}

	@Override
	public final boolean addChild(BaseNode transform) {
		return false;
	}

	@Override
	public final void enter(GraphicsContext view) {

	}

}
