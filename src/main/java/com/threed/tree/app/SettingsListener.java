/*
 * Scene listener that calls EventBus.dispatch(null, 12, false) on enter and
 * EventBus.dispatch(null, 13, false) on exit; update does nothing.
 */
package com.threed.tree.app;

import com.threed.tree.sdk.runtime.EventBus;
import com.threed.tree.sdk.texture.SceneListener;

final class SettingsListener implements SceneListener {
	final GameScreen screen;
	
	SettingsListener(GameScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void onEnter() {
		EventBus.dispatch(null, 12, false);
	}

	@Override
	public final void onExit() {
		EventBus.dispatch(null, 13, false);
	}

	@Override
	public final void onUpdate() {

	}
}
