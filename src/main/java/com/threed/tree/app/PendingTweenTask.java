/*
 * Event 13 that resumes its tween if the tween is paused. Once the tween is finished, it returns
 * true and leaves the tween alone.
 */
package com.threed.tree.app;

import com.threed.tree.sdk.runtime.Event;

final class PendingTweenTask extends Event {
	final aurelienribon.tweenengine.Tween tween;
	final GameScreen screen;

	PendingTweenTask(GameScreen screen, Object[] args, aurelienribon.tweenengine.Tween tween) {
		super(13, false, args);
		this.screen = screen;
		this.tween = tween;
	}

	@Override
	public final boolean handle() {
		if (tween.isFinished())
			return true;

		if (tween.isPaused()) {
			tween.resume();
		}

		return false;
	}
}
