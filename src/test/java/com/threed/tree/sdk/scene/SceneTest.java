/*
 * Checks scene.Scene against the map asset "good". The constructor reads an origin, the ambient
 * light and an image sky, and render registers that sky. loadDeferred places the attached node and
 * reports its center and speed to the StateListener, while startLoad runs the SceneCallback's
 * onDraw and then onReady instead. loadInstances places pooled nodes from the rows of an "ins"
 * array. Before each test AssetLoader is initialised with no entries and the test's
 * GraphicsContext is set as the game engine.
 */
package com.threed.tree.sdk.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.threed.engine.Camera2;
import com.threed.engine.GraphicsContext;
import com.threed.engine.Primitives;
import com.threed.engine.Vector3;
import com.threed.tree.sdk.SdkGlobals;
import com.threed.tree.sdk.loader.AssetLoader;
import com.threed.tree.sdk.runtime.AnimatedNode;
import com.threed.tree.sdk.runtime.BaseNode;
import com.threed.tree.sdk.runtime.ImageSky;
import com.threed.tree.sdk.runtime.LeafNode;
import com.threed.tree.sdk.runtime.NodePool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SceneTest {

	/**
	 * A minimal AnimatedNode that is a leaf, takes no children and copies to itself, so a scene
	 * can be given a node without a pool.
	 */
	static final class Boat extends AnimatedNode {
		Boat() {
			super(Primitives.getBox(1, 1));
		}

		@Override
		public void step(float t) {
		}

		@Override
		protected BaseNode createCopy() {
			return this;
		}

		@Override
		public boolean isLeaf() {
			return true;
		}

		@Override
		public void render(GraphicsContext g, Camera2 cam) {
		}

		@Override
		public boolean addChild(BaseNode g) {
			return false;
		}
	}

	final List<Vector3> centers = new ArrayList<Vector3>();
	final List<Short> speeds = new ArrayList<Short>();
	final List<String> calls = new ArrayList<String>();
	final StateListener listener = (center, speed) -> {
		// Stores a new Vector3 built from each reported center, so every render's report stays as
		// its own entry in the list.
		centers.add(new Vector3(center));
		speeds.add(speed);
	};
	final SceneCallback callback = new SceneCallback() {
		@Override
		public void onDraw(GraphicsContext g, Scene s) {
			calls.add("draw");
		}

		@Override
		public void onReady(Scene s) {
			calls.add("ready");
		}
	};
	final GraphicsContext world = new GraphicsContext();
	final Camera2 camera = new Camera2(480, 854);

	@Before
	public void assets() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AssetLoader.init(activity, new JSONArray());
		SdkGlobals.gameEngine = world;
	}

	@Test
	public void mapFileGivesOriginAmbientAndAnImageSky() throws Exception {
		Scene scene = new Scene("good", listener, callback);

		// The map's origin is these seven shorts, and its ambient is full white in all three
		// channels.
		assertArrayEquals(new short[] { 0, 0, 0, 0, 0, 0, 1 }, scene.origin);
		assertArrayEquals(new char[] { 255, 255, 255 }, scene.ambient);
		assertNull(scene.fog);
		assertTrue(scene.sky instanceof ImageSky);
		assertNotNull(((ImageSky) scene.sky).texture);
		scene.render(world);
		assertTrue(scene.sky.registered);
	}

	@Test
	public void sceneWithoutAmbientRendersWithTheWorldsLight() throws Exception {
		Scene scene = new Scene("good", listener, callback);
		// as a map without the optional "ambient" key leaves it
		scene.ambient = null;
		// render does not fail without an ambient value, and it still registers the sky.
		scene.render(world);
		assertTrue(scene.sky.registered);
	}

	@Test
	public void loadedSceneHandsItsNodePositionAndSpeedToTheListenerOnEachRender() throws Exception {
		Scene scene = new Scene("good", listener, callback);
		Boat boat = new Boat();
		boat.translate(4, 5, 6);
		// not loaded yet: the filter asks to be dropped
		assertTrue(scene.accept(world, camera));
		scene.setNode(boat);

		// loadDeferred puts the boat at the map origin (z 0, ignoring its earlier translate),
		// marks it rendered and reports once, with speed 30.
		scene.loadDeferred(world);
		// placed at the origin, entered into the world, and reported
		assertTrue(boat.rendered);
		assertEquals(1, centers.size());
		assertEquals(0, centers.get(0).z, 0);
		assertEquals(30, (short) speeds.get(0));

		// After a move of 7 in z, accept returns false to keep the filter, and the listener gets
		// the new center with z 7; the callback stays unused throughout.
		boat.translate(0, 0, 7);
		assertFalse(scene.accept(world, camera));
		assertEquals(7, centers.get(1).z, 1e-5f);
		assertTrue(calls.isEmpty());
	}

	@Test
	public void deferredSceneCallsOnReadyInsteadOfTheListener() throws Exception {
		Scene scene = new Scene("good", listener, callback);
		scene.setNode(new Boat());

		// After startLoad, accept runs the callback's draw and ready in that order and reports
		// nothing to the listener.
		scene.startLoad(world);
		assertFalse(scene.accept(world, camera));

		assertEquals("[draw, ready]", calls.toString());
		assertTrue(centers.isEmpty());
	}

	@Test
	public void instancesArePlacedScaledAndQueuedFromTheirRows() throws Exception {
		LeafNode template = new LeafNode(Primitives.getBox(1, 1));
		template.classId = 9401;
		NodePool.createPool(template, 9401, 1);

		// The row starts with class id 9401 and the position 1, 2, 3, and its eighth value 2
		// becomes the scale; the other values are not asserted here.
		Scene.loadInstances(new JSONObject("{ins: [[9401, 1, 2, 3, 0, 90, 0, 2, 5, true]]}"));

		// the pool's only node is the template itself
		Vector3 at = template.getTranslation();
		assertEquals(1, at.x, 1e-5f);
		assertEquals(2, at.y, 1e-5f);
		assertEquals(3, at.z, 1e-5f);
		assertEquals(2, template.getScale(), 1e-5f);
		// The placed node was also entered into the world.
		assertTrue(template.registered);
	}
}
