/*
 * Event 12 that pauses its tween if the tween has started. Once the tween is finished, it returns
 * true and does nothing else.
 */
package com.threed.tree.app;

import com.threed.tree.sdk.runtime.Event;

final class PausedTweenTask extends Event {
	final aurelienribon.tweenengine.Tween tween;
	final GameScreen screen;

	PausedTweenTask(GameScreen screen, Object[] args, aurelienribon.tweenengine.Tween tween) {
		super(12, false, args);
		this.screen = screen;
		this.tween = tween;
	}

	@Override
	public final boolean handle() {
		if (tween.isFinished())
			return true;

		if (tween.isStarted()) {
			tween.pause();
		}

		return false;
	}
}
