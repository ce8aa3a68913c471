/*
 * Exercises Object3D transforms: translations adding up, rotations turning a unit vector, resets
 * and scale, the world matrix built while rendering and its inverse, rotation and translation
 * baked into the mesh's bounding box, merging, and a vertex controller reached by reflection that
 * moves a plane onto four corners.
 */
package com.threed.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.junit.Test;

public class Object3DTransformTest {

	private static final float HALF_PI = (float) (Math.PI / 2);
	/**
	 * Tolerance for float compares; sin and cos of HALF_PI are not exact in float.
	 */
	private static final float EPS = 1e-4f;

	private static void assertVector(float x, float y, float z, Vector3 v) {
		assertArrayEquals(new float[] { x, y, z }, new float[] { v.x, v.y, v.z }, EPS);
	}

	@Test
	public void translationsAddUpAndRotationsTurnPoints() {
		Object3D obj = Primitives.getPlane(1, 2f);
		obj.translate(1f, 2f, 3f);
		obj.translateBy(new Vector3(1f, 0f, -1f));
		// (1,2,3) + (1,0,-1) = (2,2,2).
		assertVector(2f, 2f, 2f, obj.getTranslation());

		obj.rotateY(HALF_PI);
		// A quarter turn about y sends +x to -z.
		assertVector(0f, 0f, -1f, obj.getRotationMatrix().transform(new Vector3(1f, 0f, 0f)));
		obj.rotateX(HALF_PI);
		// Rotations compose: after the further quarter turn about x, +x ends on +y.
		assertVector(0f, 1f, 0f, obj.getRotationMatrix().transform(new Vector3(1f, 0f, 0f)));

		obj.resetTranslation();
		obj.resetTransform();
		assertVector(0f, 0f, 0f, obj.getTranslation());
		assertVector(1f, 0f, 0f, obj.getRotationMatrix().transform(new Vector3(1f, 0f, 0f)));

		// the boat's crash shrink: a reset brings even a near-zero scale back to 1
		for (int i = 1; i < 30; i++) {
			obj.scale(0.03f);
		}
		// Twenty-nine shrinks by 0.03 leave a factor near 0.03^29; resetTransform still brings the
		// scale back to 1, so scale(2) reads exactly 2.
		obj.resetTransform();
		obj.scale(2f);
		assertEquals(2f, obj.getScale(), EPS);
		// The scale also shows in the rotation matrix: +x maps to (2,0,0).
		assertVector(2f, 0f, 0f, obj.getRotationMatrix().transform(new Vector3(1f, 0f, 0f)));
	}

	@Test
	public void renderingComputesTheWorldMatrixAroundThePivot() {
		Object3D obj = Primitives.getPlane(1, 2f);
		obj.translate(4f, 0f, 0f);
		// The offset (4,0,0) goes into the mesh, then the object's own translation is zeroed, so
		// build sees a mesh centred at (4,0,0).
		obj.applyTranslation();
		obj.resetTranslation();
		obj.build();
		obj.rotateZ(HALF_PI);
		obj.translate(0f, 0f, 10f);
		GraphicsContext world = new GraphicsContext();
		world.addObject(obj);

		world.renderScene(new Camera2(480, 854));

		// The pivot is the centre (4,0,0): (5,0,0) turns to (4,1,0), then moves by (0,0,10).
		assertVector(4f, 1f, 10f, obj.worldMatrix.transform(new Vector3(5f, 0f, 0f)));
		Matrix4 inverse = new Matrix4();
		obj.worldMatrix.writeInverseTo(inverse);
		// The inverse undoes the world matrix, taking (4,1,10) back to (5,0,0).
		assertVector(5f, 0f, 0f, inverse.transform(new Vector3(4f, 1f, 10f)));
	}

	@Test
	public void bakedTransformsMoveTheBoundingBox() {
		Object3D box = Primitives.getBox(1f, 2f);
		// Box order is minX, maxX, minY, maxY, minZ, maxZ.
		assertArrayEquals(new float[] { -1f, 1f, -2f, 2f, -1f, 1f }, box.getMesh().getBoundingBox(), EPS);

		box.rotateZ(HALF_PI);
		box.scale(2f);
		// Baking turns and doubles the mesh: y ±2 becomes x ±4, x ±1 becomes y ±2, z ±1 becomes ±2
		// and, after the baked +5, 3..7.
		box.rotateMesh();
		box.resetTransform();
		box.translate(0f, 0f, 5f);
		box.applyTranslation();

		assertArrayEquals(new float[] { -4f, 4f, -2f, 2f, 3f, 7f }, box.getMesh().getBoundingBox(), EPS);
		// resetTransform after baking leaves the object at scale 1 while the mesh keeps the
		// change.
		assertEquals(1f, box.getScale(), EPS);
		// The merged object keeps both parts' vertices, without their box corners.
		Object3D merged = Object3D.merge(box, Primitives.getPyramid(1f, 1f));
		// Only the minimum z moves, to -1, from the pyramid's vertices.
		assertArrayEquals(new float[] { -4f, 4f, -2f, 2f, -1f, 7f }, merged.getMesh().getBoundingBox(), EPS);
	}

	@Test
	public void theSpriteQuadMovesThePlaneToItsCorners() throws Exception {
		Class<?> type = Class.forName("com.threed.render.Quad");
		Constructor<?> make = type.getDeclaredConstructor();
		make.setAccessible(true);
		// setAccessible lets the test build the controller and call setCorners whatever their
		// access.
		VertexController quad = (VertexController) make.newInstance();
		Method setCorners = type.getMethod("setCorners", Vector3.class, Vector3.class, Vector3.class, Vector3.class);
		setCorners.setAccessible(true);
		Object3D plane = Primitives.getPlane(1, 2f);
		plane.getMesh().controller = quad;

		// Corners (0,0,5), (0,3,5), (1,0,5), (1,3,5) give x 0..1, y 0..3, z 5..5.
		setCorners.invoke(quad, new Vector3(0f, 0f, 5f), new Vector3(0f, 3f, 5f), new Vector3(1f, 0f, 5f), new Vector3(1f, 3f, 5f));
		// The controller changes the vertices only when applyVertexController runs.
		plane.getMesh().applyVertexController();

		assertArrayEquals(new float[] { 0f, 1f, 0f, 3f, 5f, 5f }, plane.getMesh().getBoundingBox(), EPS);
	}
}
