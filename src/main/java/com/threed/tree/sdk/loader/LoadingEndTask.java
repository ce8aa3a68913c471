/*
 * Handles event 13; a dispatch with no arguments clears loadingBlocked, so paused preload loops
 * resume.
 */
package com.threed.tree.sdk.loader;

import com.threed.tree.sdk.runtime.Event;

final class LoadingEndTask extends Event {
	
	LoadingEndTask(Object... args) {
		super(13, false, args);
	}

	@Override
	public final boolean handle() {
		if (args.length == 0)
			AssetLoader.loadingBlocked = false;
		return false;
	}

}
