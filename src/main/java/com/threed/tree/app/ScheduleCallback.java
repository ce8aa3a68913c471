package com.threed.tree.app;

import com.threed.tree.sdk.runtime.TimerManager;

final class ScheduleCallback implements aurelienribon.tweenengine.TweenCallback {
	final GameEventTask task;
	
	ScheduleCallback(GameEventTask task) {
		this.task = task;
	}

	@Override
	public final void onEvent(int type, aurelienribon.tweenengine.BaseTween source) {
		// The combo popup's second tween is started later from a timer through
		// DelayedTweenStarter.
		TimerManager.schedule(new DelayedTweenStarter(this));
	}
}
