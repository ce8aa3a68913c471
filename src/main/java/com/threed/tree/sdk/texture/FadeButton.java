/*
 * A Node button that turns grey and tweens type 1 toward 0.8, 0.8 when highlighted. When
 * unhighlighted it tweens back to 1, 1 and calls resetState() through its callback.
 */
package com.threed.tree.sdk.texture;

public final class FadeButton extends Node {

	public FadeButton(Node modelNode) {
		super(modelNode);
	}

	@Override
	public final void setHighlighted(boolean highlighted) {
		super.setHighlighted(highlighted);
		if (highlighted) {
			this.color = 0xffaaaaaa;
			aurelienribon.tweenengine.Tween.to(this, 1, 10f).target(0.8f, 0.8f).start(TweenManager.tweenMaster);
		} else {

			// restore the scale, otherwise the sprite stays at 0.8f
			aurelienribon.tweenengine.Tween.to(this, 1, 10f).target(1f, 1f).start(TweenManager.tweenMaster)
					.setCallback(new FadeButtonListener(this));
		}
	}

	@Override
	public final void init() {
		// width >> 1 halves with floor, so a width of 101 gives 50.
		moveTo(width >> 1, height >> 1);
	}

}
