package com.threed.tree.app;

final class ScrollCallback implements aurelienribon.tweenengine.TweenCallback {
	final GameEventTask task;
	
	ScrollCallback(GameEventTask task) {
		this.task = task;
	}

	@Override
	public final void onEvent(int type, aurelienribon.tweenengine.BaseTween source) {
		// Adds back the 20 units subtracted when the tween was built, so repeated hoops do not
		// shift the popup.
		task.screen.hoopPopup.setVisible(false);
        task.screen.hoopPopup.y += 20.0f;
	}
}
