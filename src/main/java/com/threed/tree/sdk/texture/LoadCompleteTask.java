/*
 * A type 15 event whose handling clears SceneManager.loading, so render goes back to drawing the
 * scene stack.
 */
package com.threed.tree.sdk.texture;

import com.threed.tree.sdk.runtime.Event;

final class LoadCompleteTask extends Event {
	
	LoadCompleteTask(Object... args){
		super(15, false, args);
	}

	@Override
	public final boolean handle() {
		SceneManager.loading = false;
		return false;
	}
}
