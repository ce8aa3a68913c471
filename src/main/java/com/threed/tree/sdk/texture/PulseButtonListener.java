/*
 * Callback on a PulseButton's scale-back tween; whatever the event type, it calls resetState() on
 * the button.
 */
package com.threed.tree.sdk.texture;

import aurelienribon.tweenengine.BaseTween;

final class PulseButtonListener implements aurelienribon.tweenengine.TweenCallback {
	final PulseButton button;

	PulseButtonListener(PulseButton button) {
		this.button = button;
	}

	@Override
	public final void onEvent(int eventType, BaseTween source) {
		button.resetState();
	}
}
