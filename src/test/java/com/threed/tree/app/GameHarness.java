package com.threed.tree.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import aurelienribon.tweenengine.BaseTween;

import com.threed.tree.StartLauncher;
import com.threed.tree.sdk.GameSurfaceView;
import com.threed.tree.sdk.Renderer;
import com.threed.tree.sdk.SdkGlobals;
import com.threed.tree.sdk.runtime.BaseNode;
import com.threed.tree.sdk.texture.Node;
import com.threed.tree.sdk.texture.SceneManager;
import com.threed.tree.sdk.texture.TweenManager;

import java.lang.reflect.Field;
import java.util.List;
import java.time.Duration;

/**
 * Boots AppActivity once, as StartLauncher does, then pauses the GL and tween threads so that a
 * test drives the game itself: a frame is the view's own renderer, one tween tick and 16 ms of the
 * main looper, all on the test thread. Touches go through the view to the GL thread, as on a device.
 */
final class GameHarness {

	private static Renderer renderer;

	static AppActivity boot() {
		AppActivity activity = StartLauncher.start();
		if (renderer == null) {
			for (int i = 0; i < 120 && SceneManager.findById(2) == null; ++i) {
				assertTrue("the GL thread stopped", StartLauncher.waitFrames(10));
			}
			SdkGlobals.surfaceView.pauseRendering();
			TweenManager.pause();
			TweenManager.tweenMaster = new EagerTweens(TweenManager.tweenMaster);
			renderer = (Renderer) read(GameSurfaceView.class, SdkGlobals.surfaceView, "renderer");
		}
		return activity;
	}

	/**
	 * The tween thread at its worst for the program: it updates each tween right after the add,
	 * before the adding thread goes on, as it may on a device.
	 */
	private static final class EagerTweens extends aurelienribon.tweenengine.TweenManager {

		private final aurelienribon.tweenengine.TweenManager master;

		EagerTweens(aurelienribon.tweenengine.TweenManager master) {
			this.master = master;
		}

		@Override
		public aurelienribon.tweenengine.TweenManager add(BaseTween<?> tween) {
			master.add(tween);
			tween.update(0f);
			return this;
		}

		@Override
		public void update(float delta) {
			master.update(delta);
		}

		@Override
		public List<BaseTween<?>> getObjects() {
			return master.getObjects();
		}
	}

	/**
	 * The first active course object of the type, after up to 150 frames of spawning.
	 */
	static BaseNode firstActive(Class<?> type) {
		for (int i = 0; i < 150; ++i) {
			for (Object o : LevelController.activeObjects) {
				if (type.isInstance(o)) {
					return (BaseNode) o;
				}
			}
			frames(1);
		}
		throw new AssertionError("no " + type.getSimpleName() + " spawned");
	}

	/**
	 * The course spawns again, every object of it more than 30 units ahead of the boat.
	 */
	static void assertCourseAhead() {
		firstActive(BaseNode.class);
		for (Object o : LevelController.activeObjects) {
			assertTrue(((BaseNode) o).getTranslation().z > GameConfig.hero.getTranslation().z + 30f);
		}
	}

	static void frames(int n) {
		for (int i = 0; i < n; ++i) {
			renderer.onDrawFrame(SdkGlobals.gl);
			TweenManager.tweenMaster.update(1f);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}

	/**
	 * A finger down at (x, y) in the 480x854 surface for three frames, then up, through the view's
	 * touch path (handled on the GL thread).
	 */
	static void tap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		StartLauncher.touch(t, MotionEvent.ACTION_DOWN, x, y);
		assertTrue("the GL thread stopped", StartLauncher.waitFrames(0));
		frames(3);
		StartLauncher.touch(t, MotionEvent.ACTION_UP, x, y);
		assertTrue("the GL thread stopped", StartLauncher.waitFrames(0));
		frames(1);
	}

	/**
	 * Taps the middle of the visible node with this id in the top scene.
	 */
	static void tapNode(int id) {
		float[] at = find(SceneManager.currentScene(), id, SceneManager.currentScene().x, SceneManager.currentScene().y);
		assertNotNull("no visible node " + id + " in scene " + SceneManager.currentScene().nodeId, at);
		tap(at[0], at[1]);
	}

	/**
	 * Taps the middle of the visible node of the top scene whose text is this (a button's word).
	 */
	static void tapText(String text) {
		float[] at = find(SceneManager.currentScene(), text, SceneManager.currentScene().x, SceneManager.currentScene().y);
		assertNotNull("no visible \"" + text + "\" in scene " + SceneManager.currentScene().nodeId, at);
		tap(at[0], at[1]);
	}

	/**
	 * The accelerometer's x reading, as the view passes it to the renderer.
	 */
	static void tilt(float x) {
		try {
			Field f = renderer.getClass().getDeclaredField("tilt");
			f.setAccessible(true);
			f.setFloat(renderer, x);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static float[] find(Node node, Object key, float ox, float oy) {
		if (!node.isVisible()) {
			return null;
		}
		for (Node child : node.children) {
			float cx = ox + child.x, cy = oy + child.y;
			boolean match = key instanceof Integer ? child.nodeId == (Integer) key
					: child.component != null && key.equals(text(child));
			if (match && child.isVisible()) {
				return new float[] {cx + child.width / 2f, cy + child.height / 2f};
			}
			float[] at = find(child, key, cx, cy);
			if (at != null) {
				return at;
			}
		}
		return null;
	}

	/**
	 * The text a node's component shows, or null.
	 */
	static String text(Node node) {
		for (Class<?> c = node.component.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField("text");
				f.setAccessible(true);
				Object t = f.get(node.component);
				return t == null ? null : String.valueOf(t);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		return null;
	}

	static Object read(Class<?> type, Object target, String name) {
		try {
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(target);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
