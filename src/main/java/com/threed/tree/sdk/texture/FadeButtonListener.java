package com.threed.tree.sdk.texture;

import aurelienribon.tweenengine.a_2;

/**
 * Attached to the un-highlight tween. It calls resetState() for any event type it receives.
 */
final class FadeButtonListener implements aurelienribon.tweenengine.k {
	final FadeButton button;

	FadeButtonListener(FadeButton button) {
		this.button = button;
	}

	@Override
	public final void a(int eventType, a_2 source) {
		button.resetState();
	}

}
