package com.threed.tree.app;

/**
 * Last link of the combo-popup chain started in GameEventTask. It only hides the popup.
 */
final class HideCallback implements aurelienribon.tweenengine.TweenCallback {
	final DelayedTweenStarter parent;
	
	HideCallback(DelayedTweenStarter starter) {
		parent = starter;
	}
	@Override
	public final void onEvent(int type, aurelienribon.tweenengine.BaseTween source) {
		parent.callback.task.screen.comboPopup.setVisible(false);
	}
}
