/*
 * Builds a scene from a JSON asset and drives it through lifecycle, render and filter calls. The
 * constructor reads the origin transform, optional ambient colour, fog, sky and templates, and
 * queues an InstanceTask when instances are listed. startLoad and loadDeferred mark the scene
 * loaded, and the deferred flag then decides whether accept hands off to the SceneCallback or
 * dispatches to the StateListener. A node must be set with setNode before applyTransform, dispatch
 * or a loaded accept.
 */
package com.threed.tree.sdk.scene;

import com.threed.engine.Camera2;
import com.threed.engine.GraphicsContext;
import com.threed.engine.Vector3;
import com.threed.tree.sdk.SdkGlobals;
import com.threed.tree.sdk.loader.AssetLoader;
import com.threed.tree.sdk.runtime.AnimatedNode;
import com.threed.tree.sdk.runtime.BaseNode;
import com.threed.tree.sdk.runtime.CubeSky;
import com.threed.tree.sdk.runtime.EventBus;
import com.threed.tree.sdk.runtime.ImageSky;
import com.threed.tree.sdk.runtime.Lifecycle;
import com.threed.tree.sdk.runtime.NodePool;
import com.threed.tree.sdk.runtime.RenderFilter;
import com.threed.tree.sdk.runtime.RenderListener;
import com.threed.tree.sdk.runtime.SceneController;
import com.threed.tree.sdk.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Scene implements Lifecycle, RenderFilter {

	public AnimatedNode node;
	public char[] ambient;
	public char[] fog;
	public BaseNode sky;
	/**
	 * Nothing assigns it, so it stays null unless a caller sets one.
	 */
	public RenderListener renderListener;
	/**
	 * Both keys are static, so every Scene shares them; dispatch holds a global lock while using
	 * them.
	 */
	static final Vector3 sharedKey = new Vector3((byte) 0);
	static final Vector3 clearKey = new Vector3((byte) 0);
	short[] origin;
	boolean rendered = false;
	StateListener listener;
	SceneCallback loader;
	boolean loaded, deferred;
	/**
	 * Throws JSONException
	 */
	public Scene(final String assetScene, final StateListener listener,
			final SceneCallback loader) throws JSONException {
		final JSONObject s = AssetLoader.loadJsonMap(assetScene, new byte[0]);
		this.listener = listener;
		this.loader = loader;
		// "origin" is the one required key here, and getJSONArray throws JSONException without it.
		origin = JsonUtils.toShortArray(s.getJSONArray("origin"));
		{
			final char[] a;
			if (s.has("ambient")) {
				final JSONArray rgb = s.getJSONArray("ambient");
				// Only the first three entries are read, each cast to char, so -1 becomes 65535.
				a = new char[] { (char) rgb.getInt(0), (char) rgb.getInt(1),
						(char) rgb.getInt(2) };
			} else {
				a = null;
			}
			this.ambient = a;
		}
		this.fog = readFog(s);
		BaseNode sky = null;
		if (s.has("sky")) {
			final JSONArray a = s.getJSONArray("sky");
			// Exactly four entries make an image sky with speed at index 3. Any other length
			// builds a cube sky from strings 0 to 5 and an int at 6, so it needs at least seven
			// entries.
			if (a.length() == 4) {
				final ImageSky imageSky = new ImageSky(a.getString(0),
						a.getInt(1), a.getInt(2));
				sky = imageSky;
				imageSky.setSpeed((float) a.getDouble(3));
			} else
				sky = new CubeSky(a.getInt(6), a.getString(0),
						a.getString(1), a.getString(2), a.getString(3),
						a.getString(4), a.getString(5));
		}
		this.sky = sky;
		if (s.has("template")) {
			final int[] templates = JsonUtils.toIntArray(s
					.getJSONArray("template"));
			NodePool.preload(templates);
		}
		if (s.has("ins")) {
			// Instances are not built in the constructor; the whole config is handed to an event
			// that calls loadInstances later.
			EventBus.register(new InstanceTask(this, new Object[0], s));
		}
	}

	/**
	 * Each entry is an array of template id, x, y, z, degrees about X, Y and Z at 4 to 6, scale,
	 * render flags and visibility. Rotation applies Z, then X, then Y, and 90 degrees becomes
	 * about 1.5708 radians.
	 */
	public static void loadInstances(final JSONObject s) throws JSONException {
		final JSONArray a = s.getJSONArray("ins");
		for (int i = 0, n = a.length(); i < n; i++) {
			final JSONArray instance = a.getJSONArray(i);
			final BaseNode templateNode = NodePool.obtain(instance.getInt(0));
			templateNode.refresh();
			templateNode.translate(instance.getInt(1), instance.getInt(2),
					instance.getInt(3));
			// angles are stored in degrees
			templateNode.rotateZ(instance.getInt(6) * 0.017453292F);
			templateNode.rotateX(instance.getInt(4) * 0.017453292F);
			templateNode.rotateY(instance.getInt(5) * 0.017453292F);
			templateNode.setScale((float) instance.getDouble(7));
			templateNode.setRenderFlags(instance.getInt(8));
			templateNode.refreshState();
			templateNode.setVisible2(instance.getBoolean(9));
		}
	}

	private static char[] readFog(final JSONObject s) throws JSONException {
		final char[] f;
		if (s.has("fog")) {
			final JSONArray a = s.getJSONArray("fog");
			// The length is kept in a byte, and render reads entries 0 to 4, so fog needs at least
			// five values.
			final byte n = (byte) a.length();
			f = new char[n];
			for (byte i = 0; i < n; i++) {
				f[i] = (char) a.getInt(i);
			}
		} else {
			f = null;
		}
		return f;
	}

	private void markLoaded() {
		// The scene is registered only on the first load, so repeated loads don't add it twice.
		if (!loaded)
			SceneController.addHandler(this);
		loaded = true;
	}

	@Override
	public final void start() {
		if (node != null)
			node.onDispose();
	}

	@Override
	public final void update(final float t) {
		if (node != null)
			node.step(t);
	}

	public final void render(final GraphicsContext g) {
		final char[] ambient = this.ambient;
		// Without the optional "ambient" key the world's ambient light is left as it is.
		if (ambient != null)
			g.setAmbientLight(ambient[0], ambient[1],
						ambient[2]);
		final char[] fog = this.fog;
		// Fog is switched off when it is absent, so fog left on by an earlier render doesn't stay.
		if (fog != null) {
			g.setFogging(1);
			g.setFogParameters(fog[0], fog[1], fog[2], fog[3], fog[4]);
		} else {
			g.setFogging(0);
		}
		if (sky != null)
			sky.setVisible2(!sky.isLeaf());
		rendered = true;
	}

	public final void setNode(final AnimatedNode node) {
		this.node = node;
	}

	/**
	 * The listener gets the vector returned for sharedKey and the given value.
	 */
	public final void dispatch(final short v) {
		synchronized (SdkGlobals.alwaysTrue) {
			final Vector3 shared = node.getPosition(sharedKey);
			node.getPosition(clearKey);
			listener.onStateChange(shared, v);
		}
	}

	@Override
	public final void pause() {
		if (node != null)
			node.onShow();
	}

	public final void startLoad(final GraphicsContext g) {
		deferred = true;
		loader.onDraw(g, this);
		markLoaded();
	}

	@Override
	public final boolean accept(final GraphicsContext g, final Camera2 c) {
		final boolean b;
		// Returns true until a load method has run, and false from then on.
		if (!loaded) {
			b = true;
		} else {
			if (deferred) {
				loader.onReady(this);
			} else {
				dispatch(node.speedFactor);
			}
			b = false;
		}
		return b;
	}

	@Override
	public final void dispose() {
		if (node != null)
			node.onHide();
	}

	public final void applyTransform(final GraphicsContext g) {
		node.refresh();
		// The origin shorts are passed as they are, with no degree conversion, and rotation runs
		// Z, X, Y as it does for instances.
		node.translate(origin[0], origin[1], origin[2]);
		node.rotateZ(origin[5]);
		node.rotateX(origin[3]);
		node.rotateY(origin[4]);
		node.setScale(origin[6]);
		node.enter(g);
		dispatch(node.speedFactor);
	}

	public final void loadDeferred(final GraphicsContext g) {
		// Clearing deferred makes later accept calls dispatch instead of calling onReady.
		deferred = false;
		applyTransform(g);
		markLoaded();
	}
}
