package com.threed.tree.sdk.texture;

import aurelienribon.tweenengine.a_2;

/**
 * Attached to the un-highlight tween. It calls resetState() for any event type it receives.
 */
final class PulseButtonListener implements aurelienribon.tweenengine.k {
	final PulseButton button;

	PulseButtonListener(PulseButton button) {
		this.button = button;
	}

	@Override
	public final void a(int eventType, a_2 source) {
		button.resetState();
	}
}
