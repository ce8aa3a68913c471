/*
 * A button that greys and tweens toward 0.8 when highlighted. While it stays highlighted, it calls
 * pulse() on each paint after the first 20.
 */
package com.threed.tree.sdk.texture;

import com.threed.tree.sdk.ui.Graphics;

public final class PulseButton extends Node {

	byte pulseCounter;

	public PulseButton(Node modelNode) {
		super(modelNode);
		pulseCounter = 0;
	}

	@Override
	public final void paint(Graphics g, float x, float y) {
		super.paint(g, x, y);
		if (isHighlighted()) {
			// The counter runs from 21 to 121 with pulse() on each paint, then drops back to 20.
			// It stays under the byte limit of 127 and keeps pulsing every frame.
			if (++pulseCounter > 20) {
				pulse();
				if (pulseCounter > 120) {
					pulseCounter = 20;
				}
			}
		}
	}

	@Override
	public final void setHighlighted(boolean highlighted) {
		super.setHighlighted(highlighted);
		// Restarts the 20-paint delay on every highlight change.
		pulseCounter = 0;

		if (highlighted) {
			this.color = 0xffaaaaaa;
			aurelienribon.tweenengine.Tween.to(this, 1, 10f).target(0.8f, 0.8f).start(TweenManager.tweenMaster);
		} else {

			// restore the scale, otherwise the sprite stays at 0.8f
			aurelienribon.tweenengine.Tween.to(
					this, 1, 10f).target(1f, 1f).start(TweenManager.tweenMaster)
					.setCallback(new PulseButtonListener(this));
		}
	}

	@Override
	public final void init() {
		moveTo(width >> 1, height >> 1);
	}

}
