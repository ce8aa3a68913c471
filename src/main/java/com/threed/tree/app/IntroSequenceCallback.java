/*
 * Tween callback that counts its events in step. On the first event it plays a sound and sends
 * action 0 to child 22 of the target. On the third it plays a sound, enters the level, resumes
 * music and sends action 1. On the fourth it hides child 22.
 */
package com.threed.tree.app;

import com.threed.tree.app.level.LevelManager;
import com.threed.tree.sdk.runtime.SoundManager;
import com.threed.tree.sdk.texture.Node;

final class IntroSequenceCallback implements aurelienribon.tweenengine.TweenCallback {
	final Node target;
	boolean started;
	byte step;
	final GameScreen screen;

	IntroSequenceCallback(GameScreen screen, Node target) {
		this.screen = screen;
		this.target = target;
		step = 0;
		started = false;
	}

	@Override
	public final void onEvent(int type, aurelienribon.tweenengine.BaseTween source) {
		// While LevelManager.paused is set, the tween is killed before step is incremented.
		if (LevelManager.paused) {
			source.kill();
			return;
		}

		step++;
		if (step == 1) {
			SoundManager.playSound(7);
			target.findChild(22).sendMessage((byte) 3, new Object[]{(byte) 4, 0});
		} else if (step == 3) {
			SoundManager.playSound(6);
			LevelManager.enterLevel(-1, -1, false);
			SoundManager.resumeMusic();
			target.findChild(22).sendMessage((byte) 3, new Object[]{(byte) 4, 1});
		} else if (step == 4) {
			target.findChild(22).setVisible(false);
		}
	}
}
