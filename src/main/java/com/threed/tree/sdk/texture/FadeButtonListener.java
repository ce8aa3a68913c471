/*
 * Callback on a FadeButton's scale-back tween; whatever the event type, it calls resetState() on
 * the button.
 */
package com.threed.tree.sdk.texture;

import aurelienribon.tweenengine.BaseTween;

final class FadeButtonListener implements aurelienribon.tweenengine.TweenCallback {
	final FadeButton button;

	FadeButtonListener(FadeButton button) {
		this.button = button;
	}

	@Override
	public final void onEvent(int eventType, BaseTween source) {
		button.resetState();
	}

}
