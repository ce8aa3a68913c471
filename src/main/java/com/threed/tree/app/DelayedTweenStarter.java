package com.threed.tree.app;

import com.threed.tree.sdk.runtime.TimerCallback;

/**
 * Second stage of the play-button chain. Its tween ends in HideCallback, which hides the button.
 */
final class DelayedTweenStarter implements TimerCallback {
	final ScheduleCallback callback;
	
	DelayedTweenStarter(ScheduleCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void fire() {
		aurelienribon.tweenengine.Tween t = aurelienribon.tweenengine.Tween.a(callback.task.screen.playButton,
				0, 30.0f).a(callback.task.screen.playButton.width, callback.task.screen.playButton.y).t()
				.a(new HideCallback(this));
		t.d();
	}
}
