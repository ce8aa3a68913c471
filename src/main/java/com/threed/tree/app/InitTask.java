/*
 * Event 15 that initializes LevelManager once, removes scene 1 and shows scene 2. Later calls,
 * when initialized is already set, do nothing, and every call returns true.
 */
package com.threed.tree.app;

import com.threed.tree.app.level.LevelManager;
import com.threed.tree.sdk.runtime.Event;
import com.threed.tree.sdk.texture.SceneManager;

final class InitTask extends Event {
	final GameScreen screen;
	
	InitTask(GameScreen screen, Object... args) {
		super(15, true, args);
		this.screen = screen;
	}

	@Override
	public final boolean handle() {
		if (!LevelManager.initialized) {
			LevelManager.initialize();

			SceneManager.removeSceneById(1);

			SceneManager.showScene(-128, 2);
		}
		
		return true;
	}
}
