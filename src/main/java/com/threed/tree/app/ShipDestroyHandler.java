package com.threed.tree.app;

import com.threed.tree.sdk.runtime.BaseNode;
import com.threed.tree.sdk.runtime.Event;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Handles event 1025. Unless the player is jumping, every active object and the player get state
 * -128, the queue is emptied and spawning is blocked until the next startRound or respawn.
 */
final class ShipDestroyHandler extends Event {
	final LevelController controller;

	ShipDestroyHandler(LevelController level, Object... arguments) {
		super(1025, false, arguments);
		controller = level;
	}

	@Override
	public final boolean handle() {
		PlayerActor pl = (PlayerActor) args[0];
		if (!pl.jumping) {
			ArrayList removeItem = new ArrayList();
			pl.getTranslation();
			for (BaseNode item : (ConcurrentLinkedQueue<BaseNode>) LevelController.activeObjects) {
				item.setState((byte) -128);
				removeItem.add(item);
				// spawnPosition moves back by speedFactor once per removed object.
				LevelController.spawnPosition = LevelController.spawnPosition - pl.speedFactor;
			}
			LevelController.activeObjects.removeAll(removeItem);
			pl.setState((byte) -128);
			LevelController.spawnBlocked = true;
		}
		return false;
	}
}
