package com.threed.tree.app;

final class ScrollCallback implements aurelienribon.tweenengine.TweenCallback {
	final GameEventTask task;
	
	ScrollCallback(GameEventTask task) {
		this.task = task;
	}

	@Override
	public final void onEvent(int type, aurelienribon.tweenengine.BaseTween source) {
		// Adds back the 20 units subtracted when the tween was built, so repeated taps do not
		// shift the button.
		task.screen.shopButton.setVisible(false);
        task.screen.shopButton.y += 20.0f;
	}
}
