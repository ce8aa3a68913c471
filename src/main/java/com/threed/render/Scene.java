/*
 * Places a flat four-cornered object in the 3D world so that it matches a screen rectangle each
 * frame. render reprojects the rectangle corners x0/y0/x1/y1, and an optional extra point, through
 * the context camera at the set scale. It shifts them by the transformed camera position,
 * transforms them by the camera matrix times transform, and passes them to the Quad vertex
 * controller before refreshing the object. When animated, the first two polygons get texture
 * coordinates rebuilt from the crop and size fields. release detaches the object once, guarded by
 * disposed, and finalize calls it.
 */
package com.threed.render;

import com.threed.engine.Camera;
import com.threed.engine.Camera2;
import com.threed.engine.CollisionBox;
import com.threed.engine.GraphicsContext;
import com.threed.engine.Matrix4;
import com.threed.engine.Object3D;
import com.threed.engine.ScreenProjector;
import com.threed.engine.Texture;
import com.threed.engine.TextureInfo;
import com.threed.engine.TextureManager;
import com.threed.engine.Vector3;

import java.io.Serializable;

/**
 * 精灵类
 */
public final class Scene implements Serializable {

	private GraphicsContext renderer;
	private int extraX;
	private Object3D world;
	private Quad quads;
	private int texWidth;
	private int texHeight;
	private int cropX;
	private int cropY;
	private boolean animated;
	private boolean disposed;
	private int x0;
	private int y0;
	private int x1;
	private int y1;
	private int extraY;
	private float scale;
	private boolean reflected;
	private Matrix4 transform;
	private float offset;
	private Vector3 frontMaterial;
	private Vector3 backMaterial;
	private Vector3 leftMaterial;
	private Vector3 rightMaterial;
	private Vector3 shadowMaterial;
	private Vector3 extraMaterial;

	private static int counter = 0;

	/**
	 * 释放资源
	 */
	private synchronized void release() {
		// The disposed flag makes a second call do nothing, since renderer and world are nulled
		// below.
		if (!disposed) {
			disposed = true;
			renderer.removeObject(world);
			world.setUserData(null);
			renderer = null;
			world = null;
			quads = null;
		}
	}

	/**
	 * 渲染精灵
	 */
	public final void render(Camera2 buffer) {
		if (!world.getVisible() || disposed) {
			return;
		}
		if (animated) {
			final CollisionBox quad = world.getCollisionBox();
			final int textureId = quad.getTextureId();
			final Texture texture = TextureManager.getInstance().getTextureById(textureId);
			// Sizes and crop offsets become fractions of the current texture; for example,
			// texWidth 64 on a 256-pixel-wide texture gives 0.25.
			final float width = ((float)texWidth / texture.getWidth());
			final float height = ((float)texHeight / texture.getHeight());
			final float cX = ((float)cropX / texture.getWidth());
			final float cY = ((float)cropY / texture.getHeight());
			TextureInfo info0 = new TextureInfo(textureId, width, height, width, cY, cX, height);
			TextureInfo info1 = new TextureInfo(textureId, width, cY, cX, cY, cX, height);
			quad.setPolygonTexture(0, info0);
			quad.setPolygonTexture(1, info1);
		}
		final Camera camera = renderer.getCamera();
		// The value -999999999 means no extra point is set; only when it is set is the fifth point
		// projected and used as the rotation centre.
		final boolean useExtra = extraX != -999999999;
		final Vector3 vector = ScreenProjector.reproject(camera, buffer, x0, y0, scale, frontMaterial);
		final Vector3 vector2 = ScreenProjector.reproject(camera, buffer, x0, y1, scale, backMaterial);
		final Vector3 vector3 = ScreenProjector.reproject(camera, buffer, x1, y1, scale, leftMaterial);
		final Vector3 vector4 = ScreenProjector.reproject(camera, buffer, x1, y0, scale, rightMaterial);
		Vector3 vector6 = null;
		if (useExtra) {
			vector6 = ScreenProjector.reproject(camera, buffer, extraX, extraY, scale, extraMaterial);
		}
		final Matrix4 d2 = renderer.getCamera().getMatrix();	
		final Vector3 e2 = renderer.getCamera().copyPosition(shadowMaterial);
		e2.transform(d2);
		vector.add(e2);
		vector2.add(e2);
		vector3.add(e2);
		vector4.add(e2);
		final Matrix4 a2 = d2.multiply(transform);
		vector.transform(a2);
		vector2.transform(a2);
		vector3.transform(a2);
		vector4.transform(a2);
		if (useExtra) {
			vector6.add(e2);
			vector6.transform(a2);
		}
		final Quad quad = quads;		
		// Corners are passed on in the order (x0,y0), (x0,y1), (x1,y0), (x1,y1), so vector4 comes
		// before vector3.
		quad.setCorners(vector, vector2, vector4, vector3);
		final Object3D world = this.world;
		world.getMesh().applyVertexController();
		if (reflected) {
			final Matrix4 matrix = world.getRotationMatrix();
			matrix.setIdentity();
			final Vector3 vector7 = frontMaterial;
			// Without an extra point the position is the average of the four corners; for example,
			// x-values 0, 0, 2 and 2 give 1.
			if (!useExtra) {
				vector7.set(vector);
				vector7.add(vector2);
				vector7.add(vector4);
				vector7.add(vector3);
				vector7.scale(0.25f);
			}
			else {
				vector7.set(vector6);
			}
			world.setPosition(vector7);
			world.rotateAxis(a2.getAxis(), offset);
		}
		world.refreshState();
	}

	@Override
	protected final void finalize() {
		release();
	}
}
