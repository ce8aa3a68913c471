/*
 * Plays the stage music loop on a separate thread, picking the track by roundNumber modulo the
 * track count when it runs, not when it is created.
 */
package com.threed.tree.app;

import com.threed.tree.sdk.runtime.SoundManager;

final class LevelMusicThread extends Thread {
	final LevelController controller;

	LevelMusicThread(LevelController level) {
		controller = level;
	}

	@Override
	public final void run() {
		SoundManager.playMusicLoop(LevelController.stageMusic[LevelController.roundNumber % LevelController.stageMusic.length]);
	}
}
