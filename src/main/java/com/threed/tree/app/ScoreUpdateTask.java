/*
 * Event 1036 that raises LevelManager.difficulty by one and shows it on child 23. It stores the
 * value as GameSettings.stepLimit when it beats the saved value, then animates children 21 and 23
 * together.
 */
package com.threed.tree.app;

import com.threed.tree.app.level.LevelManager;
import com.threed.tree.sdk.util.PrefsStore;
import com.threed.tree.sdk.runtime.Event;
import com.threed.tree.sdk.texture.Node;
import com.threed.tree.sdk.texture.TweenManager;

final class ScoreUpdateTask extends Event {
	final Node sprite;
	final GameScreen screen;
	
	ScoreUpdateTask(GameScreen screen, Object[] args, Node n) {
		super(1036, false, args);
		this.screen = screen;
		sprite = n;
	}

	@Override
	public final boolean handle() {
		LevelManager.difficulty++;

		Node x = sprite.findChild(21);
		Node n = sprite.findChild(23);

		n.sendMessage((byte) 1, new Object[]{LevelManager.difficulty});
		// Only a new best is written. With stepLimit 5, reaching 6 saves the settings and flushes
		// PrefsStore to file, while reaching 5 does not.
		if (LevelManager.difficulty > GameSettings.stepLimit) {
			GameSettings.setStepLimit(LevelManager.difficulty);
			GameSettings.save();
			PrefsStore.writeToFile();
		}

		x.setScale(1.0f, 1.0f);
		n.setScale(1.0f, 1.0f);

		aurelienribon.tweenengine.Tween t = aurelienribon.tweenengine.Tween
				.from(n, 1, 45.0f).target(0.0f, 0.0f)
				.repeat(1, 0.0f);
		t.start(TweenManager.tweenMaster);

		// Only this second tween carries the callback, so the visibility of both nodes follows
		// child 21's tween begin and completion.
		t = aurelienribon.tweenengine.Tween
				.from(x, 1, 45.0f).target(0.0f, 0.0f)
				.repeat(1, 0.0f)
				.setCallbackTriggers(9)
				.setCallback(new PairVisibilityCallback(this, x, n)).start(TweenManager.tweenMaster);

		return false;
	}
}
