/*
 * Checks two GraphicsContext behaviours: objects are found by name in the world they were added
 * to, and rendering marks only objects in front of the camera as visible in the frame.
 */
package com.threed.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GraphicsContextTest {

	@Test
	public void objectsAreRegisteredByName() {
		GraphicsContext world = new GraphicsContext();
		Object3D boat = Primitives.getCone(8, 1f, 1f);
		Object3D buoy = Primitives.getEllipsoid(8, 1f, 1f);
		world.addObject(boat);
		world.addObject(buoy);
		// The name is set after addObject, and the lookup below still finds it.
		boat.setName("boat");

		assertSame(world, boat.world);
		assertSame(boat, world.getObject("boat"));
		// A name taken in the same world is refused.
		buoy.setName("boat");
		// buoy ends up with a name other than "boat", and getObject still finds it under that
		// name.
		assertEquals(buoy, world.getObject(buoy.getName()));
		assertFalse("boat".equals(buoy.getName()));

		world.removeObject(boat);
		assertNull(world.getObject("boat"));
	}

	@Test
	public void objectsBehindTheCameraAreCulled() {
		GraphicsContext world = new GraphicsContext();
		Object3D ahead = Primitives.getPlane(1, 2f);
		Object3D behind = Primitives.getPlane(1, 2f);
		ahead.build();
		behind.build();
		// Per the asserts below, z = 10 counts as ahead of the 480x854 camera and z = -10 as
		// behind it.
		ahead.translate(0f, 0f, 10f);
		behind.translate(0f, 0f, -10f);
		world.addObject(ahead);
		world.addObject(behind);

		// Both passes run before visibleInFrame is read.
		world.renderScene(new Camera2(480, 854));
		world.draw(new Camera2(480, 854));

		assertTrue(ahead.visibleInFrame);
		assertFalse(behind.visibleInFrame);
	}
}
