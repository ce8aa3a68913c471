package com.threed.tree.app;

import android.content.DialogInterface;
import com.threed.tree.app.level.LevelManager;
import com.threed.tree.sdk.texture.SceneManager;

final class GameOverReportListener implements DialogInterface.OnClickListener {
	final GameOverTask parent;
	final PlayerActor player;
	
	GameOverReportListener(GameOverTask parent, PlayerActor player) {
		this.parent = parent;
		this.player = player;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		final int score = LevelManager.getSpeedFactor();
		// The time is the number of whole seconds since LevelManager.startSeconds.
		final int seconds = (int) (System.currentTimeMillis() / 1000) - LevelManager.startSeconds;
		// The height is the player's y truncated to an int.
		final int height = (int) (player.getTranslation().y);
		SceneManager.showScene(-128, 5, score, seconds, height);
	}
}
