package com.threed.tree.app;

import com.threed.tree.sdk.runtime.TimerCallback;
import com.threed.tree.sdk.texture.TweenManager;

/**
 * Second stage of the combo-popup chain. Its tween ends in HideCallback, which hides the popup.
 */
final class DelayedTweenStarter implements TimerCallback {
	final ScheduleCallback callback;
	
	DelayedTweenStarter(ScheduleCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void fire() {
		aurelienribon.tweenengine.Tween t = aurelienribon.tweenengine.Tween.to(callback.task.screen.comboPopup,
				0, 30.0f).target(callback.task.screen.comboPopup.width, callback.task.screen.comboPopup.y)
				.setCallback(new HideCallback(this));
		t.start(TweenManager.tweenMaster);
	}
}
