package com.threed.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TextureManagerTest {

	@Test
	public void texturesAreFoundByNameAndIdUntilRemoved() {
		TextureManager mgr = TextureManager.getInstance();
		Texture sea = new Texture(64, 32, new RGBColor());
		mgr.addTexture("tm_sea", sea);
		mgr.addTexture("tm_sky", new Texture(8, 8, RGBColor.WHITE));

		assertTrue(mgr.containsTexture("tm_sea"));
		int id = mgr.getTextureId("tm_sea");
		assertNotEquals(id, mgr.getTextureId("tm_sky"));
		assertEquals("tm_sea", mgr.getNameById(id));
		assertSame(sea, mgr.getTextureById(id));
		assertSame(sea, mgr.getTexture("tm_sea"));

		// Objects take the registered id, and unknown names leave them alone.
		Object3D plane = Primitives.getPlane(1, 1f);
		plane.setTexture("tm_sea");
		plane.setTexture("tm_unknown");
		assertEquals(id, plane.getCollisionBox().getTextureId());

		mgr.removeAndUnload("tm_sea", new Camera2(480, 854));
		assertFalse(mgr.containsTexture("tm_sea"));
		assertEquals(-1, mgr.getTextureId("tm_sea"));
		assertNull(mgr.getNameById(id));
		assertNull(mgr.getTexture("tm_sea"));
		assertTrue(mgr.containsTexture("tm_sky"));
	}
}
