/*
 * Handles event 12; a dispatch with no arguments sets loadingBlocked, so preload loops pause
 * between items.
 */
package com.threed.tree.sdk.loader;

import com.threed.tree.sdk.runtime.Event;

final class LoadingStartTask extends Event {
	
	LoadingStartTask(Object... args) {
		super(12, false, args);
	}

	@Override
	public final boolean handle() {
		if (args.length == 0)
			AssetLoader.loadingBlocked = true;
		return false;
	}

}
