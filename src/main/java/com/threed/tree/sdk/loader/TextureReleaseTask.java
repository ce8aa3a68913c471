/*
 * Runs the queued texture releases: each pending name's count drops by one, and once it reaches
 * one, its TextureImage is removed from the registry and released, and the count entry is dropped.
 */
package com.threed.tree.sdk.loader;

import com.threed.tree.sdk.ui.TextureImage;

/**
 * A task that cleans up the textures from the memory.
 */
final class TextureReleaseTask implements Runnable {
		
	@Override
	public final void run() {
		String[] texNames = AssetLoader.getPendingReleases();
    AssetLoader.pendingReleases.clear();
		for (String string : texNames) {
			if(AssetLoader.textureRefCounts.get(string) > 1) {
				AssetLoader.textureRefCounts.put(string, 
            AssetLoader.textureRefCounts.get(string) - 1);
			}else {
		TextureImage man = TextureImage.registry.remove(string);
        if (man != null) {
          man.release();
        }
        AssetLoader.textureRefCounts.remove(string);
      }
    }
	}

}
