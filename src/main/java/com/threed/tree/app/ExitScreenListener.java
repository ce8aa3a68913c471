/*
 * Scene listener whose enter hook clears the activity's soundOn flag and starts the level through
 * LevelManager. It then shrinks GameConfig.hero to scale 0.01 and refreshes the level buttons
 * under the given node; exit and update do nothing.
 */
package com.threed.tree.app;

import com.threed.tree.app.level.LevelManager;
import com.threed.tree.app.level.LevelUnlocker;
import com.threed.tree.sdk.texture.Node;
import com.threed.tree.sdk.texture.SceneListener;

final class ExitScreenListener implements SceneListener {
	final Node sprite;
	final GameScreen screen;
	
	ExitScreenListener(GameScreen screen, Node n) {
		this.screen = screen;
		sprite = n;
	}

	@Override
	public final void onEnter() {
		if (screen.activity.soundOn)
			screen.activity.soundOn = false;

		LevelManager.startLevel();
		// GameConfig.hero is used without a null check here, unlike in IntroScreenListener.
		GameConfig.hero.setScale(0.01f);
		LevelUnlocker.updateButtons(sprite);
	}

	@Override
	public final void onExit() {
	}

	@Override
	public final void onUpdate() {
	}
}
