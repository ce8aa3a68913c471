/*
 * Scene listener holding four events. On enter it sends GameSettings.primarySetting to child 12 of
 * the node. On exit it unregisters all four events from EventBus, returns to the main menu through
 * LevelManager and logs a warning.
 */
package com.threed.tree.app;

import com.threed.tree.app.level.LevelManager;
import com.threed.tree.sdk.util.JsonUtils;
import com.threed.tree.sdk.runtime.Event;
import com.threed.tree.sdk.runtime.EventBus;
import com.threed.tree.sdk.texture.Node;
import com.threed.tree.sdk.texture.SceneListener;

final class GameScreenListener implements SceneListener {
	final Event firstTask;
	final Event fourthTask;
	final Event secondTask;
	final Event thirdTask;
	final Node sprite;
	final GameScreen screen;
	
	GameScreenListener(GameScreen screen, Node n, Event t1, Event t2, Event t3, Event t4) {
		this.screen = screen;
		sprite = n;
		firstTask = t1;
		secondTask = t2;
		thirdTask = t3;
		fourthTask = t4; 
	}

	@Override
	public final void onEnter() {
		sprite.findChild(12).sendMessage((byte) 1, new Object[]{GameSettings.primarySetting});
	}

	@Override
	public final void onExit() {
		// Removing the events here stops them from receiving EventBus dispatches after this scene
		// closes.
		EventBus.unregister(firstTask);
		EventBus.unregister(secondTask);
		EventBus.unregister(thirdTask);
		EventBus.unregister(fourthTask);
		
		LevelManager.showMainMenu();
		JsonUtils.logWarning("dispose here");
	}

	@Override
	public final void onUpdate() {
	}
}
