/*
 * Checks NodePool's per-class free lists. createPool fills a pool from a template node, obtain
 * hands out a free node and marks it active, and obtain grows the pool when none is free. sleep
 * returns a node so it can be obtained again, and poolCounts tracks how many nodes are free for
 * each class id. A fresh GraphicsContext is set as the game engine before each test.
 */
package com.threed.tree.sdk.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.threed.engine.GraphicsContext;
import com.threed.engine.Primitives;
import com.threed.tree.sdk.SdkGlobals;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NodePoolTest {

	@Before
	public void world() {
		SdkGlobals.gameEngine = new GraphicsContext();
	}

	/** A template node of the given class, as a NodeFactory makes it from a loaded object. */
	static LeafNode template(int classId) {
		// The factory only wraps the box; the class id travels on the NodeData attached to the box
		// as user data.
		NodeFactory factory = (id, o3d) -> new LeafNode(o3d);
		NodeData data = new NodeData();
		data.classId = classId;
		com.threed.engine.Object3D box = Primitives.getBox(1, 1);
		box.setUserData(data);
		return (LeafNode) factory.createNode(classId, box);
	}

	@Test
	public void obtainHandsOutFreeNodesThenGrowsByFourAndSleepReturnsANode() {
		LeafNode t = template(9201);
		NodePool.createPool(t, 9201, 2);
		ArrayList pool = (ArrayList) NodePool.poolsByClassId.get(9201);
		assertEquals(2, pool.size());
		// the first makeUnique returns the template itself, the second a copy
		assertSame(t, pool.get(0));
		for (Object o : pool) {
			assertTrue(((BaseNode) o).rendered);
			assertFalse(((BaseNode) o).active);
		}

		BaseNode a = NodePool.obtain(9201);
		BaseNode b = NodePool.obtain(9201);
		assertNotSame(a, b);
		assertTrue(a.active && b.active);
		assertEquals(9201, b.classId);
		// Both of the two pooled nodes are now handed out, so the free count is 0.
		assertEquals(0, NodePool.poolCounts.get(9201));

		BaseNode c = NodePool.obtain(9201);
		// No node was free, so the pool grew by four from 2 to 6 and handed one out, leaving 3
		// free.
		assertEquals(6, pool.size());
		assertEquals(3, NodePool.poolCounts.get(9201));
		assertTrue(c.active);

		NodePool.sleep(a);
		assertFalse(a.active);
		// sleep makes a inactive and raises the free count from 3 to 4, and the next obtain
		// returns a again.
		assertEquals(4, NodePool.poolCounts.get(9201));
		assertSame(a, NodePool.obtain(9201));
	}

	@Test(expected = RuntimeException.class)
	public void emptyPoolSizeThrows() {
		// A pool size of 0 is expected to throw a RuntimeException.
		NodePool.createPool(template(9221), 9221, 0);
	}
}
