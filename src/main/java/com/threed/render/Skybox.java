/*
 * Builds a cube of six textured planes in a private graphics context and draws it from there. The
 * constructor rotates each plane into place and bakes the rotation and translation into the
 * vertices. It then textures the faces, merges them into one unlit mesh and sets the clip
 * distance. render copies the main context camera matrix into its own camera before rendering, so
 * the box turns with the view. release disposes the context once, and finalize calls it.
 */
package com.threed.render;

import com.threed.engine.Camera;
import com.threed.engine.Camera2;
import com.threed.engine.GraphicsContext;
import com.threed.engine.Logger;
import com.threed.engine.Matrix4;
import com.threed.engine.Object3D;
import com.threed.engine.Primitives;
import com.threed.engine.Texture;
import com.threed.engine.TextureManager;

import java.io.Serializable;

/**
 * 天空盒
 */
public final class Skybox implements Serializable {
	private GraphicsContext root = null;
	private Object3D mesh = null;
	private boolean released = false;
	private float size = 0f;

	public Skybox(String left, String front, String right, String back,
			String top, String bottom, float size) {
		this.size = size;
		
		root = new GraphicsContext();
		mesh = Object3D.createEmpty();

		TextureManager manager = TextureManager.getInstance();

		Texture texLeft = manager.getTexture(left);
		Texture texFront = manager.getTexture(front);
		Texture texBack = manager.getTexture(back);
		Texture texRight = manager.getTexture(right);
		Texture texTop = manager.getTexture(top);
		Texture texBottom = manager.getTexture(bottom);
		// 判断texLeft, texFront, texRight, texBack, texTop, texBottom是否存在
		if (texLeft == null || texFront == null || texRight == null
				|| texBack == null || texTop == null || texBottom == null) {
			// If any texture name is missing, only a log entry is written and no object is added
			// to the context.
			Logger.log("Skybox textures not found!", 1);
		} else {
			texLeft.enableClamping();
			texFront.enableClamping();
			texBack.enableClamping();
			texRight.enableClamping();
			texTop.enableClamping();
			texBottom.enableClamping();

			Object3D left2 = Primitives.getPlane(1, size);
			Object3D front2 = Primitives.getPlane(1, size);
			Object3D right2 = Primitives.getPlane(1, size);
			Object3D back2 = Primitives.getPlane(1, size);
			Object3D top2 = Primitives.getPlane(1, size);
			Object3D bottom2 = Primitives.getPlane(1, size);

			// The angles are quarter and half turns in radians, π/2 and π.
			top2.rotateX(1.570796326794897F);
			bottom2.rotateX(-1.570796326794897F);
			bottom2.rotateY(-1.570796326794897F);
			left2.rotateY(-1.570796326794897F);
			right2.rotateY(1.570796326794897F);
			back2.rotateX(-3.1415927F);
			
			back2.rotateZ(-3.1415927F);
			top2.rotateY(-1.570796326794897F);
			
			// rotateMesh bakes each rotation into the vertices, and resetTransform then clears the
			// object transform so that the later translations start from identity.
			top2.rotateMesh();			
			bottom2.rotateMesh();			
			left2.rotateMesh();
			right2.rotateMesh();
			back2.rotateMesh();
			
			front2.resetTransform();
			bottom2.resetTransform();
			top2.resetTransform();
			left2.resetTransform();
			right2.resetTransform();
			back2.resetTransform();

			// Each face sits half the edge length from the centre; for example, size 100 puts the
			// faces at ±50.
			float s = size / 2f;
			front2.translate(0f, 0f, s);
			back2.translate(0f, 0f, -s);
			left2.translate(-s, 0f, 0f);
			right2.translate(s, 0f, 0f);
			bottom2.translate(0f, -s, 0f);
			top2.translate(0f, s, 0f);

			front2.applyTranslation();
			bottom2.applyTranslation();
			top2.applyTranslation();
			left2.applyTranslation();
			right2.applyTranslation();
			back2.applyTranslation();

			front2.setTexture(front);
			bottom2.setTexture(top);
			left2.setTexture(left);
			right2.setTexture(right);
			back2.setTexture(back);
			top2.setTexture(bottom);
			mesh = Object3D.merge(front2, bottom2, left2, right2, back2, top2);
			mesh.build();
			root.setAmbientLight(255, 255, 255);
			mesh.disableLighting();
			root.addObject(mesh);
			// The farthest corner is about 0.87 × size away (half the edge times √3), so clipping
			// at size keeps the whole box.
			root.setClippingDistance(size);
		}
	}

	private synchronized void release() {
		if (!released) {
			root.dispose();
			mesh = null;
			root = null;
			released = true;
		}
	}
	/**
	 * 渲染天空盒
	 */
	public final void render(GraphicsContext root0, Camera2 camera) {
		if (released) {
			return;
		}
		
		Camera camera1 = root.getCamera();
		Matrix4 d2 = camera1.getMatrix();

		Camera camera2 = root0.getCamera();
		Matrix4 d3 = camera2.getMatrix();

		// Only the matrix is copied; this camera's position is left as it is.
		d2.setTo(d3);
		root.renderScene(camera);
		root.draw(camera);
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected final void finalize() {
		release();
	}
}
