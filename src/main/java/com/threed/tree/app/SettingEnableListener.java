/*
 * Scene listener that acts only on exit, where it calls EventBus.dispatch(null, 13, true); enter
 * and update do nothing.
 */
package com.threed.tree.app;

import com.threed.tree.sdk.runtime.EventBus;
import com.threed.tree.sdk.texture.SceneListener;

final class SettingEnableListener implements SceneListener {
	final GameScreen screen;
	
	SettingEnableListener(GameScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void onEnter() {
	}

	@Override
	public final void onExit() {
		EventBus.dispatch(null, 13, true);
	}

	@Override
	public final void onUpdate() {
	}
}
