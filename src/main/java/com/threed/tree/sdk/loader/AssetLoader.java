package com.threed.tree.sdk.loader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.util.SparseArray;

import com.threed.engine.Object3D;
import com.threed.engine.Primitives;
import com.threed.engine.StreamUtils;
import com.threed.engine.Texture;
import com.threed.engine.TextureManager;
import com.threed.tree.sdk.SdkGlobals;
import com.threed.tree.sdk.runtime.Animator;
import com.threed.tree.sdk.runtime.BaseNode;
import com.threed.tree.sdk.runtime.EventBus;
import com.threed.tree.sdk.runtime.NodeData;
import com.threed.tree.sdk.runtime.NodePool;
import com.threed.tree.sdk.util.JsonUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TreeSet;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static loader that turns the JSON object list into engine objects. init must run first, because
 * openStream needs activity and loadObject needs objects.
 */
public final class AssetLoader {
	
	/**
	 * Each TYPE_ value equals the 1-based position of its name in TYPE_arr, which is what init
	 * writes into "type". For example "box" sits at index 5 and becomes 6, TYPE_BOX.
	 */
	public static final byte TYPE_OBJ = 1;
	public static final byte TYPE_MD2 = 2;
	public static final byte TYPE_3DS = 3;
	public static final byte TYPE_SER = 4;
	public static final byte TYPE_ZIP = 5;
	public static final byte TYPE_BOX = 6;
	public static final byte TYPE_PYRAMID = 7;
	public static final byte TYPE_PLANE = 8;
	public static final byte TYPE_ELLIPSOID = 9;
	public static final byte TYPE_CONE = 10;
	
	final static String JSON_FRWD = "rotatex";
	final static String JSON_FRRIGHT = "rotatey";
	final static String JSON_FRUP = "rotatez";
	final static String JSON_TYPE = "type";
	final static String JSON_ID = "classId";
	
	// location for all file. file is the actually path to read
	final static String JSON_LOCATION = "file";// inside .apk, at sdcard, res/raw resource
	public static final String JSON_COLLISION = "collision";
	
	final static String JOSN_INNER_TYPE = "inner_type";

	/**
	 * Order must match the TYPE_ constants, since init stores index + 1 in place of the name.
	 */
	final static String TYPE_arr[] = { "obj", "md2", "3ds", "ser", "zip", "box",
		"pyramid", "plane", "ellipsoid", "cone", "height" };
	/**
	 * A name's index is its stored collision value: none 0, others 1, self 2.
	 */
	private static final String[] COLLISION_arr = { "none", "others", "self" };
	
	/**
	 * Only the first element of a loc varargs array is used. An empty array means APK assets.
	 */
	public static final byte LOCAL_RES_APK = 1;
	public static final byte LOCAL_RES_RAW = 2;
	public static final byte LOCAL_RES_LEVEL = 3;
	public static final byte LOCAL_RES_SDCARD = 4;
	
	/**
	 * Set by LoadingStartTask and cleared by LoadingEndTask. Both preload loops spin on it.
	 */
	public static boolean loadingBlocked = false;
	
	/**
	 * Being a TreeSet, a name queued twice is loaded once, and names load in sorted order.
	 */
	static TreeSet<String> pendingTextures = new TreeSet<String>();
	/**
	 * Counts loads per texture name made by TexturePreloadThread. TextureReleaseTask counts them
	 * down.
	 */
	public static HashMap<String, Integer> textureRefCounts = new HashMap<String, Integer>();

	static TreeSet<String> pendingReleases = new TreeSet<String>();

	/**
	 * Keyed by texture id. retain adds to it and release takes from it.
	 */
	static SparseArray<Integer> refCounts = new SparseArray<Integer>();
	static Activity activity;
	static JSONArray objects;

	/**
	 * Guarded by its own monitor in queuePreload and getPreloadIds.
	 */
	static final TreeSet<Integer> preloadIds = new TreeSet<Integer>();

	/**
	 * Read the image into memory as Bitmap
	 */
	public static Bitmap loadBitmap(String file, byte... type) {
		InputStream is = null;
		try {
			is = AssetLoader.openStream(file, (byte) 7, type);
			return com.threed.render.BitmapLoader.decode(is);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Load the texture into the texture manager if it is not there yet
	 * and retain its id.
	 */
	public static synchronized int loadTexture(String file,
			boolean userAlphaBlending, boolean useMipmap, byte... loc) {
		TextureManager mgr = TextureManager.getInstance();
		if (!mgr.containsTexture(file)) {
			Texture tex = null;
			try {
				tex = new Texture(openStream(file, (byte) 7, loc), userAlphaBlending);
				tex.setMipmap(useMipmap);
				mgr.addTexture(file, tex);
			} catch (Exception e) {
				e.printStackTrace();
				JsonUtils.logWarning("load texture " + file + " failed " + e.getMessage());
			}
		}
		// Every call retains, even when the texture was already present, so each call needs its
		// own release.
		return retain(mgr.getTextureId(file));
	}

	/**
	 * Retain the resource by increasing its reference count
	 * @param resId
	 * @return the given id
	 */
	public static int retain(int resId) {
    // The first retain of an id stores 1.
    if (refCounts.indexOfKey(resId) >= 0) {
      refCounts.put(resId, refCounts.get(resId) + 1);
		} else
			refCounts.put(resId, 1);
		return resId;
	}

	/**
	 * read file to create the object
	 * 
	 * @param in
	 * @param type
	 *            The predefined object types
	 * @param jsonObject
	 */
	private static Object3D createObject(InputStream in, byte type,
			JSONObject jsonObject) throws IOException, JSONException {
		Object3D obj = null;
		// default scale
		jsonObject.put("scale", jsonObject.optDouble("scale", 1));
		switch (type) {
		case TYPE_OBJ:// obj
			InputStream mtlStream = null;
			// The mtl file uses the same "actor/" prefix and the "__loc" source that loadObject
			// stored.
			if (jsonObject.has("mtl"))
				mtlStream = openStream(jsonObject.getString("mtl"), type,
						(byte) jsonObject.getInt("__loc"));

			Object3D[] objArray = StreamUtils.loadOBJ(in, mtlStream, 
				jsonObject.has("scale") ? (float) jsonObject.getDouble("scale") : 1.0f);
			obj = loadDefaultComplexObj(objArray, jsonObject);
			
			obj.rotateX(-3.14f);
			obj.rotateMesh();
			obj.resetTransform();
			break;

		case TYPE_3DS:
			objArray = StreamUtils.load3DS(in,
		jsonObject.has("scale_new") ? (float) jsonObject.getDouble("scale_new") : 1.0f);
			obj = loadDefaultComplexObj(objArray, jsonObject);
			// fix 3DS orientation
			obj.rotateX(-1.57f);
			obj.rotateMesh();
			obj.resetTransform();
			break;

		case TYPE_SER:// ser
			obj = StreamUtils.loadSerialized(in);
			obj.setUserData(new NodeData());
			if(jsonObject.has("scale")){
				obj.scale((float) jsonObject.getDouble("scale"));
				obj.rotateMesh();
				obj.resetTransform();
			}
			break;

		case TYPE_MD2:// md2 animation object
			obj = StreamUtils.loadMD2(in,
					jsonObject.has("scale") ? (float) jsonObject.getDouble("scale") : 1.0f);
			obj.setUserData(new NodeData());
			break;

		default:
			throw new IOException("unknown file type " + type);
		}
		return obj;
	}

	/**
	 * With split set and more than one part, the part named "body_…" is returned and the rest
	 * become userData.children. The array holds length - 1 parts, so exactly one "body_" part is
	 * expected. With none, index runs past the end. With several, the last one wins and children
	 * ends in nulls.
	 */
	private static Object3D loadDefaultComplexObj(Object3D[] objArray, 
			JSONObject jsonObject) throws JSONException {
		NodeData userData = new NodeData();
		Object3D obj = null;
		if (jsonObject.has("split") && jsonObject.getBoolean("split")) {
			if (objArray.length > 1) {
		JsonUtils.logInfo("split object " + jsonObject.getString("name"));
				int index = 0;
				Object3D[] children = new Object3D[objArray.length - 1];
				for (Object3D object3d : objArray) {
					if(!object3d.getName().startsWith("body_")){
						children[index++] = object3d;
					} else {
						// the "body_" part becomes the returned object
						obj = object3d;
					}
				}
				userData.children = children;
			} else {
		// The single part is used whole, as if split were not set.
		JsonUtils.logWarning("You set the object " + jsonObject.getString("name") + "split, but it has only one model");
		obj = objArray[0];
			}
		} else {
			obj = Object3D.merge(objArray);
		}
		obj.setUserData(userData);
		return obj;
	}

	/**
	 * Read the resource using stream
	 * 
	 * @param location
	 *            The destination of file
	 * @param type
	 *            The type of file, selects the folder prefix
	 * @param locs
	 *            specifies whether the file is located in the assets,
	 *            the raw resources, the private files or on the sdcard
	 */
	public static InputStream openStream(String location, byte type, byte... locs)
			throws IOException {
		// type picks the folder: 1 actor/, 2 raw/, 3 map/, 5 xml/, 7 pic/, 8 snd/. Any other value
		// adds no prefix.
		switch (type) {
		case 1:
			location = "actor/" + location;
			break;
		case 2:
			location = "raw/" + location;
			break;
		case 3:
			location = "map/" + location;
			break;
		case 5:
			location = "xml/" + location;
			break;
		case 7:
			location = "pic/" + location;
			break;
		case 8:
			location = "snd/" + location;
			break;
		default:
			break;
		}
		InputStream is;

		if (locs.length == 0)
			is = activity.getAssets().open(location);
		else {
			switch (locs[0]) {
			case LOCAL_RES_APK:
				is = activity.getAssets().open(location);
				break;

			// The text after the first '/' is parsed as the resource id, e.g. "raw/123" gives 123.
			// A non-numeric name throws NumberFormatException.
			case LOCAL_RES_RAW:
				is = activity.getResources().openRawResource(
						Integer.parseInt(location.substring(location
								.indexOf('/') + 1)));
				break;

			case LOCAL_RES_LEVEL:
				is = activity.openFileInput(location);
				break;

			case LOCAL_RES_SDCARD:
				// The state is checked first so unmounted storage fails with a message naming the
				// file.
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED))
					throw new RuntimeException("sdcard is not mounted "
							+ location + " can't be parse by loader");
				is = new FileInputStream(Environment.getExternalStorageDirectory()
						+ "/" + location);
				break;

			default:
				throw new RuntimeException("unknow location of file " + location);
			}
		}
		return is;
	}

	/**
	 * Returns the stream positioned at its first entry; later entries are never read. IOException
	 * becomes unchecked.
	 */
	private static ZipInputStream openZipStream(String name, byte loc) {

		try {
			ZipInputStream zis = new ZipInputStream(openStream(name,
					TYPE_OBJ, loc));
			zis.getNextEntry();
			return zis;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** load map */
	public static JSONObject loadJsonMap(String name, byte... loc) {
		try {
			String json = StreamUtils.readText(openStream(name, (byte) 3, loc));
			return new JSONObject(json);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("map load error " + name + " message is " + e.getMessage());
		}
	}

	/**
	 * An empty queue skips straight to event 15, the same event a finished preload ends with, but
	 * not before a preload that is still running has ended (both hold the class lock).
	 * Objects load inline only on a thread with no Looper whose name starts with neither "GLT" nor
	 * "Timer"; otherwise a PreloadThread does it.
	 */
	public static synchronized void startPreload() {
		if (preloadIds.size() == 0) {
			EventBus.dispatch(null, 15);
		} else {
			String name = Thread.currentThread().getName();
			// load directly only outside of looper, GL and timer threads
			if (Looper.myLooper() == null && 
!(name.startsWith("GLT") || name.startsWith("Timer"))) {
				preloadObjects();
			} else {
				PreloadThread preloadThread = new PreloadThread();
				preloadThread.start();
			}
		}
	}

	protected static synchronized void preloadObjects(){
		
		// Snapshot, then remove what it holds. Ids queued while loading wait for the next startPreload.
		final Integer[] toLoad = getPreloadIds();
		synchronized (preloadIds) { preloadIds.removeAll(Arrays.asList(toLoad)); }
		
		int length = toLoad.length;
		// Object loading fills 60% to 100% of progress. With 4 ids it reports 0.6, 0.7, 0.8, 0.9,
		// then 1.0.
		float ratio = 1.0f / length;
		for (int i = 0; i < length; i++) {
			loadObject(toLoad[i], new byte[0]);
			//start from 60%, 60%~100%
			EventBus.dispatch(null, 3, 0.6f + i * ratio * 0.4f);
			// After each object, waits while loadingBlocked is set.
			while (loadingBlocked) {
				Thread.yield();
			}
		}
		// Final progress, then event 14, then event 15, in that order.
		EventBus.dispatch(null, 3, 1.0f);
		
		EventBus.dispatch(null, 14);
		EventBus.dispatch(null, 15);
	}

	/**
	 * Load an object bt specified id. The loading process is not started unless {@link AssetLoader#startPreload()} is called
	 * @param ids
	 */
	public static void queuePreload(int... ids){
		synchronized (preloadIds) {
			for (int id : ids) {
				preloadIds.add(Integer.valueOf(id));
			}	
		}
	}
	
	/**
	 * Load an object by specified id, this may take a long time to process, 
	 * it's recommend to be called in a different thread
	 * @param objectId
	 * @param loc
	 */
	public static void loadObject(int objectId, byte... loc) {
		try {

			// objectId is the position in the array passed to init, not the classId.
			JSONObject jSONObject = objects.getJSONObject(objectId);
			byte type = (byte) jSONObject.getInt(JSON_TYPE);

			// Stored so createObject can open the "mtl" file from the same source.
			jSONObject.put("__loc", loc.length > 0 ? loc[0] : LOCAL_RES_APK);
			Object3D obj = null;
			switch (type) {
			case TYPE_BOX:
				obj = Primitives.getBox((float) jSONObject
						.getDouble("scale"), (float) jSONObject
						.getDouble("scaleHeight"));
				break;

			case TYPE_PYRAMID:
				obj = Primitives.getPyramid((float) jSONObject
						.getDouble("scale"), (float) jSONObject
						.getDouble("scaleHeight"));
				break;

			case TYPE_PLANE:
				obj = Primitives.getPlane(jSONObject.getInt("quads"),
						(float) jSONObject.getDouble("scale"));
				break;

			case TYPE_ELLIPSOID:
				obj = Primitives.getEllipsoid(jSONObject.getInt("faces"),
						(float) jSONObject.getDouble("scale"),
						(float) jSONObject.getDouble("scaleHeight"));
				break;

			case TYPE_CONE:
				obj = Primitives.getCone(jSONObject.getInt("faces"),
						(float) jSONObject.getDouble("scale"),
						(float) jSONObject.getDouble("scaleHeight"));
				break;

			case TYPE_ZIP:
				ZipInputStream in = openZipStream(
						jSONObject.getString(JSON_LOCATION), loc.length > 0 ? loc[0]
						: LOCAL_RES_APK);
				obj = createObject(in,
						(byte) jSONObject.getInt(JOSN_INNER_TYPE),
						jSONObject);
				break;

			// Covers OBJ, MD2, 3DS and SER. Any other type makes createObject throw IOException.
			// Files are read under "actor/".
			default:
				InputStream in1 = openStream(jSONObject
						.getString(JSON_LOCATION), TYPE_OBJ, loc.length > 0 ? loc[0]
						: LOCAL_RES_APK);
				obj = createObject(in1, type, jSONObject);
			}

			String text;
			if (jSONObject.has("cull")) {
				boolean cull = (jSONObject.getBoolean("cull"));
				obj.setCulling(cull);
			}

			// createObject attaches NodeData; the primitive branches do not, so one is added here.
			NodeData nodeData = (NodeData) obj.getUserData();
			// ues default data instead
			if (nodeData == null) {
				nodeData = new NodeData();
				obj.setUserData(nodeData);
			}

			nodeData.classId = jSONObject.getInt(JSON_ID);
			nodeData.name = jSONObject.getString("name");
			// init has already turned the collision name into a number. A name it did not know is
			// still a string, and getInt fails here.
			nodeData.state = (byte) jSONObject.getInt(JSON_COLLISION);

			if (jSONObject.has("texture")) {
				nodeData.label = jSONObject
						.getString("texture");

				text = jSONObject.getString("texture");
				// loadTexture retains the id, so this object holds one reference to
				// nodeData.texture.
				nodeData.texture = loadTexture(text,
						jSONObject.has("usealpha")
								&& jSONObject.getBoolean("usealpha"),
						jSONObject.has("mipmap")
								&& jSONObject.getBoolean("mipmap"), loc);
				obj.setTexture(text);
			}

			// Rotations apply in x, y, z order, each followed by the same two calls.
			if (jSONObject.has(JSON_FRWD)) {
				obj.rotateX((float) jSONObject.getDouble(JSON_FRWD));
				obj.rotateMesh();
				obj.resetTransform();
			}

			if (jSONObject.has(JSON_FRRIGHT)) {
				obj.rotateY((float) jSONObject.getDouble(JSON_FRRIGHT));
				obj.rotateMesh();
				obj.resetTransform();
			}

			if (jSONObject.has(JSON_FRUP)) {
				obj.rotateZ((float) jSONObject.getDouble(JSON_FRUP));
				obj.rotateMesh();
				obj.resetTransform();
			}

			if (jSONObject.has("translate")) {
				String string = jSONObject.getString("translate");
				// Expects "x,y,z", e.g. "0,1.5,-2". Fewer than three parts throws, caught below.
				String split[] = string.split(",");
				obj.translate(Float.parseFloat(split[0]),
						Float.parseFloat(split[1]), Float.parseFloat(split[2]));
				obj.applyTranslation();
				obj.resetTranslation();
			}

			// actionGroup for animation
			if (jSONObject.has("animation")
					&& jSONObject.getBoolean("animation")) {

				Animator animator = new Animator();
				nodeData.animator = animator;
				animator.setFrames(jSONObject.getInt("action"),
						new float[0]);

				JSONArray jSONArray = jSONObject.getJSONArray("sequence");
				int l = jSONArray.length();
				float frameTimes[] = new float[l];
				for (int p = 0; p < l; p++) {
					frameTimes[p] = (float) jSONArray.getDouble(p);
				}
				animator.setFrameTimes(frameTimes);
			}

		// Pool type defaults to 1.
		int poolType = jSONObject.has("pool") ? jSONObject.getInt("pool") : 1;

		Object3D instance = NodePool.factory.createNode(objectId, obj);

		if (jSONObject.has("alpha")) {
		instance.setObjectIndex(jSONObject.getInt("alpha"));
			}

			if (jSONObject.has("static")
					&& jSONObject.getBoolean("static")) {
				instance.freeze();
			}

			if (jSONObject.has("modifiable")
					&& !jSONObject.getBoolean("modifiable")) {
				instance.finishBuild();
			}

			instance.build();

			NodePool.createPool((BaseNode) instance, objectId, poolType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Initialize this AssetLoader
	 * @param context
	 * @param classObjects
	 */
	public static void init(Activity context, JSONArray classObjects) {

		// Handlers for events 12 and 13, which set and clear loadingBlocked.
		EventBus.register(new LoadingStartTask());
		EventBus.register(new LoadingEndTask());

		activity = context;
		objects = classObjects;

		String[] FR_arr = { JSON_FRWD, JSON_FRRIGHT, JSON_FRUP };

		int objNum = classObjects.length();
		int[] assetIdArray = new int[objNum];

		for (int i = 0; i < objNum; i++) {
			try {
				JSONObject jObj = classObjects.getJSONObject(i);
				assetIdArray[i] = jObj.getInt(JSON_ID);

				for (String direction : FR_arr) {
					jObj.has(direction);
				}

				// replace type names by their 1-based index
				for (byte j = 0; j < TYPE_arr.length; j++) {
					if (TYPE_arr[j].equals(jObj.getString(JSON_TYPE))) {
						jObj.put(JSON_TYPE, j + 1);
						break;
					}
				}
				if (jObj.has(JOSN_INNER_TYPE)) {
					for (byte j = 0; j < TYPE_arr.length; j++) {
						if (jObj.getString(JOSN_INNER_TYPE).equals(TYPE_arr[j])) {
							jObj.put(JOSN_INNER_TYPE, j + 1);
							break;
						}
					}
				}

				// An unknown collision name stays a string. A missing one becomes 1, "others".
				if (jObj.has(JSON_COLLISION)) {
					byte m = 0;
					for (byte k = 0; k < COLLISION_arr.length; k++) {
						if (COLLISION_arr[k].equals(jObj.getString(JSON_COLLISION))) {
							jObj.put(JSON_COLLISION, m);
							break;
						}
						m++;
					}
				}
				else
			// "others"
			jObj.put(JSON_COLLISION, 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		NodePool.preload(assetIdArray);
	}

	/**
	 * release resource, release texture actually
	 * 
	 * @param objects
	 */
	public static void release(int... objects) {
		
		// Unloading happens only when the count is already 0 or absent. After one retain, the
		// first release takes 1 to 0 and the second unloads. A texture that is not found is skipped
		// and the later ids are still released.
		for (int res : objects) {
			// Reduce reference count
			if (refCounts.indexOfKey(res) >= 0 && refCounts.get(res) > 0)
				refCounts.put(res, refCounts.get(res) - 1);
			else {
				// no references left, unload the texture
				refCounts.remove(res);
				TextureManager mgr = TextureManager.getInstance();
				String texture = mgr.getNameById(res);
				if(texture == null)
					continue;
				mgr.removeAndUnload(texture, SdkGlobals.gameRenderer);
			}
		}
	}
	
	/**
	 * Queue textures to be removed from the memory in the GL thread.
	 * 
	 * @param texNames Names of the textures to be removed.
	 */
	public static void queueRelease(String ... texNames) {
		// Duplicates collapse in the set. TextureReleaseTask consumes the queue.
		if (texNames.length == 1) {
			pendingReleases.add(texNames[0]);
		}
		else if (texNames.length > 1) {
			pendingReleases.addAll(Arrays.asList(texNames));
		}
	}
	
	
	/**
	 * A texture that is absent is loaded without alpha or mipmap and retained. An existing one is
	 * returned without a retain.
	 */
	public static Texture getTexture(String texStr, byte... loc) {
		TextureManager mgr = TextureManager.getInstance();
	Texture texture = null;
		if (!mgr.containsTexture(texStr)) {
			AssetLoader.loadTexture(texStr, false, false, loc);
		texture = mgr.getTexture(texStr);
		}else {
		texture = mgr.getTexture(texStr);
		}
	return texture;
	}
	
	/**
	 * Returns null when the stream fails.
	 */
	public static String loadText(String string, byte type, byte... loc) {
		String text = null;
		try {
			InputStream openStream = AssetLoader.openStream(string, type, loc);
			text = StreamUtils.readText(openStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return text;
	}
	
	/**
	 * Queue textures to be loaded by {@link AssetLoader#startTexturePreload()}
	 */
	public static void queueTextures(String ... names){
		if (names.length == 1) {
			pendingTextures.add(names[0]);
		}
		else if (names.length > 1) {
			pendingTextures.addAll(Arrays.asList(names));
		}
	}
	
	/**
	 * Starting the preload textures that have been loaded prior to it execution. 
	 * When the preloading finishes {@link AssetLoader#startPreload()} will be called.
	 */
	public static void startTexturePreload() {
		// Snapshot, then clear. With nothing queued, goes straight to object preloading.
		String[] texNames = pendingTextures.toArray(new String[pendingTextures.size()]);
		if(texNames.length == 0) {
			startPreload();
		} else {
			pendingTextures.clear();
			TexturePreloadThread thread = new TexturePreloadThread(texNames);
			thread.start();
		} 
	}
	
	/**
	 * Register a textures cleanup task.
	 */
	public static void registerCleanup() {
		// Cleanup runs through the surface view's task queue, not on the caller's thread.
		SdkGlobals.surfaceView.queueEvent(new TextureReleaseTask());
	}

	static String[] getPendingReleases() {
		return pendingReleases.toArray(new String[pendingReleases.size()]);
	}

	private static Integer[] getPreloadIds() {
		Integer[] ids;
		synchronized (preloadIds) {
			ids = preloadIds.toArray(new Integer[preloadIds.size()]);
		}
		return ids;
	}
	
}
