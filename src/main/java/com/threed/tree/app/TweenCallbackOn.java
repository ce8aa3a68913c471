/*
 * Tween callback for the fade run when the camera turns to the front; when it fires, it sets the
 * sky's object index to 0 and hides the sky.
 */
package com.threed.tree.app;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;
import com.threed.tree.app.level.LevelManager;

final class TweenCallbackOn implements TweenCallback {
	final LevelController controller;

	TweenCallbackOn(LevelController level) {
		controller = level;
	}

	@Override
	public final void onEvent(int type, BaseTween source) {
		LevelManager.engine.sky.setObjectIndex(0);
		LevelManager.engine.sky.setVisible2(false);
	}
}
