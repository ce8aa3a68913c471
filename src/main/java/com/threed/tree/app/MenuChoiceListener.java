/*
 * Scene listener whose exit sets the activity's soundOn flag and then acts on its action index: 0
 * passes GameConfig.heroSpeed to the hero's getParentScale, 1 starts a game, and any other value
 * does nothing.
 */
package com.threed.tree.app;

import com.threed.tree.sdk.texture.SceneListener;

final class MenuChoiceListener implements SceneListener {
	final GameScreen screen;
	final int action;
	
	MenuChoiceListener(GameScreen screen, int idx) {
		this.screen = screen;
		action = idx;
	}

	@Override
	public final void onEnter() {
	}

	@Override
	public final void onExit() {
		screen.activity.soundOn = true;
		switch (action) {
		case 0:
			GameConfig.hero.getParentScale(GameConfig.heroSpeed);
			break;

		case 1:
			screen.activity.startGame(true);
			break;

		default:
			break;
		}
	}

	@Override
	public final void onUpdate() {
	}
}
