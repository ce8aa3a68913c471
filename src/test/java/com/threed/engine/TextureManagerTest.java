/*
 * Checks that the TextureManager singleton gives registered texture ids to objects by name and
 * that removing one texture leaves the others registered.
 */
package com.threed.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TextureManagerTest {

	@Test
	public void objectsTakeARegisteredTextureUntilItIsRemoved() {
		TextureManager mgr = TextureManager.getInstance();
		mgr.addTexture("tm_sea", new Texture(64, 32, new RGBColor()));
		mgr.addTexture("tm_sky", new Texture(8, 8, RGBColor.WHITE));
		int id = mgr.getTextureId("tm_sea");

		// Objects take the registered id, and unknown names leave them alone.
		Object3D plane = Primitives.getPlane(1, 1f);
		plane.setTexture("tm_sea");
		plane.setTexture("tm_unknown");
		// The id is read back through the object's collision box.
		assertEquals(id, plane.getCollisionBox().getTextureId());

		// Only tm_sea is removed; tm_sky stays.
		mgr.removeAndUnload("tm_sea", new Camera2(480, 854));
		assertFalse(mgr.containsTexture("tm_sea"));
		assertTrue(mgr.containsTexture("tm_sky"));
	}
}
