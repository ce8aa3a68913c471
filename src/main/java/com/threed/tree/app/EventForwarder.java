/*
 * Forwards each render call to LevelManager.engine's render listener, but only while
 * SceneController.paused is set. The null checks skip the call when the engine or its listener is
 * absent.
 */
package com.threed.tree.app;

import com.threed.engine.Camera2;
import com.threed.engine.GraphicsContext;
import com.threed.tree.app.level.LevelManager;
import com.threed.tree.sdk.runtime.RenderListener;
import com.threed.tree.sdk.runtime.SceneController;

final class EventForwarder implements RenderListener {
	final GameScreen screen;
	
	EventForwarder(GameScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void render(GraphicsContext context, Camera2 camera) {
		if (SceneController.paused && (LevelManager.engine != null) && (LevelManager.engine.renderListener != null)) {
			LevelManager.engine.renderListener.render(context, camera);
		}
	}
}
