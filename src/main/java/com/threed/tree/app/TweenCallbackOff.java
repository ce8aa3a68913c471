/*
 * Tween callback for the fade that shows a new background; when the tween fires, it sets the sky's
 * object index to -1.
 */
package com.threed.tree.app;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;
import com.threed.tree.app.level.LevelManager;

final class TweenCallbackOff implements TweenCallback {
	final LevelController controller;

	TweenCallbackOff(LevelController level) {
		controller = level;
	}

	@Override
	public final void onEvent(int type, BaseTween source) {
		LevelManager.engine.sky.setObjectIndex(-1);
	}
}
