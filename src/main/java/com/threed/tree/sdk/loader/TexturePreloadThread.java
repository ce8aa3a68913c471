/*
 * Decodes queued texture images off the calling thread, creating a TextureImage for names not yet
 * counted and only adding to textureRefCounts for the rest, then reports progress (event 3) and
 * hands over to startPreload.
 */
package com.threed.tree.sdk.loader;

import com.threed.tree.sdk.runtime.EventBus;
import com.threed.tree.sdk.ui.TextureImage;

/**
 * A preload thread for loading textures asynchronously
 */
final class TexturePreloadThread extends Thread {
	
	final String[] names;

	TexturePreloadThread(String[] names){
		this.names = names;
	}
	
	@Override
	public final void run() {
		String names[] = this.names;
		//start from 0%, 0%~60%
		int length = names.length;
		final float rat = 1.0f / length;
		// Textures fill progress up to 0.6 when object ids are queued, leaving 0.6 to 1 for them,
		// and otherwise up to 1.
		final float endRat = AssetLoader.preloadIds.size() > 0 ? 0.6f : 1;
		int progress = 0;
		for (String string : names) {
			while (AssetLoader.loadingBlocked) {
				Thread.yield();
			}
			if(!AssetLoader.textureRefCounts.containsKey(string)) {
				AssetLoader.textureRefCounts.put(string,1);
		new TextureImage(string, AssetLoader.loadBitmap(string));
			}else {
				AssetLoader.textureRefCounts.put(string, AssetLoader.textureRefCounts.get(string) + 1);
			}
			// The value uses the count before it is incremented: with 4 names and 0.6, it reports
			// 0, 0.15, 0.3 and 0.45, and then 0.6 after the loop.
			EventBus.dispatch(null, 3, rat * progress * endRat);
			progress++;
		}
	
		EventBus.dispatch(null, 3, endRat);
		AssetLoader.startPreload();
	}

	
}
