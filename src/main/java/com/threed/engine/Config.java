/*
 * Holds the engine's settings as public or package-level static mutable fields that other classes
 * read directly while they run, so a change takes effect at their next read. Camera takes lodBias
 * as its starting fov and reads frustumCulling, perspectiveCorrect and scaleFactor while sizing
 * its viewport. GzipUtils reads maxCachedBytes, and VisibilityList reads maxPolysVisible both to
 * choose its sort and in its overflow message.
 */
package com.threed.engine;

/**
 * This class contains all configuration settings that can be used to modify the various parameters of the engine.
 * 
 */
public final class Config
{

	/**
	 * Each new Camera starts with this as its fov without clamping, so a value outside the 0.5 to
	 * 1.5 range of setFov stays in effect until setFov is called.
	 */
	public static float lodBias = 1.25f;
	
	/**
	 * When false, Camera.updateViewport uses half the fov for both half extents instead of
	 * multiplying the height by the screen's height/width ratio.
	 */
	public static boolean frustumCulling = true;
	
	public static int batchSize = 64;
	
	public static int textureSize = 512;
	
	public static int maxLights = 8;
	
	public static int maxBones = 20;
	
	public static float fogDistance = 40;
	
	public static float brightness = 1.0f;
	
	public static float shadowDistance = 3;
	
	public static float nearClip = 0.1F;
	
	/**
	 * VisibilityList.sort uses its histogram sort once the last index to sort reaches this value,
	 * and quicksort below it.
	 */
	public static int maxPolysVisible = 150;
	
	public static boolean vsync = true;
	
	/**
	 * Divides the camera's half extents only when perspectiveCorrect is false, after the screen
	 * scales have already been computed from the undivided extents.
	 */
	public static float scaleFactor = 1f;
	
	public static float farClip = 1000F;

	public static float ambientLevel = 0;
	
	public static float specularLevel = 0;
	
	public static boolean wireframe = false;

	public static int lodLevels = 1;
	
	public static float tessellationLimit = 10.0f;
	
	public static float reflectionDistance = 6.00f;
	
	public static int maxSplitDepth = 2;
	
	public static float depthBias = 0.1f;
	
	public static float epsilon  = 0.06f;
	
	public static boolean debugDraw = false;

	public static boolean perspectiveCorrect = true;
	
	public static boolean logEnabled = false;

	public static boolean showStats = true;
	
	public static int detailLevel = 0;

	public static boolean cullBackFaces = false;
	
	public static boolean useShadows = false;
	
	public static boolean useFog = false;
	
	public static boolean useNormals = false;
	
	public static int maxSamples = 8000;
	
	public static boolean stereo = false;
	
	public static boolean enableLighting = true;
	
	public static boolean enableTextures = true;
	
	public static int sortBatchSize = 50;
	
	public static int tileSize = 240;
	
	public static boolean antiAlias = true;
	
	public static boolean allowOverdraw = false;
	
	public static boolean profiling = false;
	
	public static boolean multiSample = false;
	
	/**
	 * Lets finishBuild() reduce an object whose polygons all use the same textures to one set.
	 */
	public static boolean optimizeTextureSets = true;
	
	public static boolean dynamicLights = false;
	
	public static boolean reserved = false;
	
	public static boolean waterEnabled = false;
	
	public static boolean shadowMapping = false;
	
	public static boolean softShadows = false;
	
	/**
	 * Decompression buffers larger than this are not kept for reuse.
	 */
	public static int maxCachedBytes = 65536;
	
	public static int debugLevel = 0;
	
	static int maxVerticesPerBatch = 66000;
	
	static int maxIndicesPerBatch = 66000;

	static boolean cacheEnabled = true;
	
	static boolean forceSoftware = false;

	static int threadCount = 1;
	
	static boolean lowQuality = false;
	
	static float cullDistance = 50;
	
	static float layerOffset = -1;
	
}
