/*
 * Event 1035 that finds child 22 of the given node, sends it message 3 with arguments 4 and 2,
 * resets its scale to 1, and then tweens channel 1 from 0,0 over 45 units with one repeat.
 */
package com.threed.tree.app;

import com.threed.tree.sdk.runtime.Event;
import com.threed.tree.sdk.texture.Node;
import com.threed.tree.sdk.texture.TweenManager;

final class FadeTask extends Event {
	final Node sprite;
	final GameScreen screen;
	
	FadeTask(GameScreen screen, Object[] args, Node d) {
		super(1035, false, args);
		this.screen = screen;
		sprite = d;
	}

	@Override
	public final boolean handle() {
		final Node b = sprite.findChild(22);
		b.sendMessage((byte) 3, new Object[]{(byte) 4, 2});
		b.setScale(1.0f, 1.0f);
		// Callback triggers 9 combine the tween engine's begin and complete events, so
		// VisibilityCallback shows the child when the tween starts and hides it when it completes.
		aurelienribon.tweenengine.Tween t = aurelienribon.tweenengine.Tween
				.from(b, 1, 45.0f).target(0.0f, 0.0f)
				.repeat(1, 0.0f)
				.setCallbackTriggers(9)
				.setCallback(new VisibilityCallback(this, b)).start(TweenManager.tweenMaster);

		return false;
	}
}
