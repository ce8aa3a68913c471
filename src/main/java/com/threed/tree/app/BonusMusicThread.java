/*
 * Plays the looping bonus music on a separate thread; LevelController starts one when the stage
 * cycle reaches its next-to-last step.
 */
package com.threed.tree.app;

import com.hlgames.SpeedYatch.R;
import com.threed.tree.sdk.runtime.SoundManager;

final class BonusMusicThread extends Thread {
	final LevelController controller;

	BonusMusicThread(LevelController level) {
		super();
		controller = level;
	}

	@Override
	public final void run() {
		SoundManager.playMusicLoop(R.raw.bonus_bg_01);
	}
}
