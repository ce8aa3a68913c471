/*
 * Checks under Robolectric that AssetLoader turns JSON entries into engine objects and pooled
 * nodes. init rewrites each entry's type and collision names as numbers, and loadObject then
 * builds the object for one class id and passes it to the NodePool factory. The pool for that
 * class then holds the factory's node plus copies of it. Each test installs its own factory to
 * record every object made, and the NodePool map is static, so the pools for class ids 0 and 1 are
 * removed after each test.
 */
package com.threed.tree.sdk.loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.threed.engine.GraphicsContext;
import com.threed.engine.Object3D;
import com.threed.engine.TextureManager;
import com.threed.tree.sdk.SdkGlobals;
import com.threed.tree.sdk.runtime.BaseNode;
import com.threed.tree.sdk.runtime.LeafNode;
import com.threed.tree.sdk.runtime.NodeData;
import com.threed.tree.sdk.runtime.NodePool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssetLoaderTest {

	/** The game's own classes 0 and 1 must load again in later tests of this sandbox. */
	@After
	public void dropPools() {
		NodePool.poolsByClassId.remove(0);
		NodePool.poolsByClassId.remove(1);
	}

	@Test
	public void loaderEntriesBecomePooledNodesWithTheirKeysApplied() throws Exception {
		// The Robolectric activity supplies the AssetManager that init uses to read the "pic"
		// folder and model files.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SdkGlobals.gameEngine = new GraphicsContext();
		final List<Object3D> made = new ArrayList<Object3D>();
		final List<BaseNode> nodes = new ArrayList<BaseNode>();
		// The factory records both the engine object and the node it returns, so the test can read
		// the user data loadObject attached and then find that same node inside the pool.
		NodePool.setFactory((id, o3d) -> {
			made.add(o3d);
			nodes.add(new LeafNode(o3d));
			return nodes.get(nodes.size() - 1);
		});
		// Any file in the pic asset folder works as the texture; its name comes back below as both
		// the label and the TextureManager key.
		String pic = activity.getAssets().list("pic")[0];
		JSONArray entries = new JSONArray()
				.put(new JSONObject("{classId:0, name:'crate', type:'box', scale:2, scaleHeight:0.5,"
						+ " rotatex:1.5707964, translate:'0,3,0', collision:'self', pool:2}").put("texture", pic))
				.put(new JSONObject("{classId:1, name:'flat', type:'box', scale:2, scaleHeight:0.5}"))
				.put(new JSONObject("{classId:2, name:'odd', type:'height', file:'none'}"));

		// init is called before any loadObject and rewrites the entries in place, which the next
		// asserts read back.
		AssetLoader.init(activity, entries);
		// init turns type and collision names into their numbers
		assertEquals(AssetLoader.TYPE_BOX, entries.getJSONObject(0).getInt("type"));
		// Entry 0 names collision 'self', read back as 2; entry 1 has no collision key at all and
		// still ends up with 1.
		assertEquals(2, entries.getJSONObject(0).getInt(AssetLoader.JSON_COLLISION));
		assertEquals(1, entries.getJSONObject(1).getInt(AssetLoader.JSON_COLLISION));
		AssetLoader.loadObject(0);
		AssetLoader.loadObject(1);
		// an unknown type is only printed: no node is made
		AssetLoader.loadObject(2);

		// Only the two box entries reached the factory, in load order, so index 0 is the crate and
		// index 1 is the flat box.
		assertEquals(2, made.size());
		NodeData crate = (NodeData) made.get(0).getUserData();
		assertEquals(0, crate.classId);
		assertEquals("crate", crate.name);
		assertEquals(2, crate.state);
		assertEquals(pic, crate.label);
		assertNotEquals(-1, crate.texture);
		// The stored texture is the id TextureManager holds for the file name, so it differs from
		// the -1 checked above.
		assertEquals(TextureManager.getInstance().getTextureId(pic), crate.texture);
		// the box reaches 2 in x and z and 1 in y; rotatex turns y into z, then translate lifts it by 3
		assertArrayEquals(new float[] { -2, 2, -1, 1, -2, 2 }, made.get(1).getMesh().getBoundingBox(), 1e-4f);
		// Crate: the box spans ±2 in x and z and ±1 in y; turning about x by pi/2 gives y ±2 and z
		// ±1, and lifting y by 3 gives 1 to 5.
		assertArrayEquals(new float[] { -2, 2, 1, 5, -1, 1 }, made.get(0).getMesh().getBoundingBox(), 1e-4f);

		// pool 2: the factory's node and one copy of it
		ArrayList pool = (ArrayList) NodePool.poolsByClassId.get(0);
		assertTrue(pool.contains(nodes.get(0)));
		// The copy made for pool size 2 sits at the end of the list; it is a separate node that
		// carries the template's class id and texture and is already rendered.
		BaseNode node = (BaseNode) pool.get(pool.size() - 1);
		assertNotSame(nodes.get(0), node);
		assertEquals(0, node.classId);
		assertEquals(crate.texture, node.textureId);
		assertTrue(node.rendered);
	}

	@Test
	public void objModelIsLoadedAtTheScaleItsEntrySets() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SdkGlobals.gameEngine = new GraphicsContext();
		final List<Object3D> made = new ArrayList<Object3D>();
		NodePool.setFactory((id, o3d) -> {
			made.add(o3d);
			return new LeafNode(o3d);
		});
		AssetLoader.init(activity, new JSONArray().put(new JSONObject(
				"{classId:0, name:'croc', type:'obj', file:'crocodile.obj', split:true, scale:2}")));
		// With split true the first object handed to the factory is the body part; scale 2 doubles
		// its file extent of 0.6 to 1.2.
		AssetLoader.loadObject(0);

		// the body part reaches 0.6 in x in the file
		assertEquals(1.2f, made.get(0).getMesh().getBoundingBox()[1], 1e-4f);
	}
}
