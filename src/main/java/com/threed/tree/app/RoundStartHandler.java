/*
 * Handles event 1030 by starting a round with the player and mode taken from the event arguments,
 * then posting a toast of the round to the UI thread.
 */
package com.threed.tree.app;

import com.threed.tree.sdk.SdkGlobals;
import com.threed.tree.sdk.runtime.Event;

final class RoundStartHandler extends Event {
	final LevelController controller;

	RoundStartHandler(LevelController level, Object... arguments) {
		super(1030, false, arguments);
		controller = level;
	}

	@Override
	public final boolean handle() {
		LevelController.startRound((PlayerActor) args[0], ((Integer) args[1]).intValue());
		SdkGlobals.activity.runOnUiThread(new RoundToastRunnable(this));
		return false;
	}
}
