package com.threed.tree.sdk.loader;

/**
 * A preload thread for loading objects asynchronously
 */
final class PreloadThread extends Thread {
	
	/**
	 * Used by startPreload when the caller has a Looper or is a GL or timer thread.
	 */
	@Override
	public final void run() {
		AssetLoader.preloadObjects();
	}
	
}
