/*
 * Maps an integer node type to a BaseNode subclass that wraps the given Object3D sprite. Several
 * types share one class: 0, 1 and 2 give PlayerActor, and 8, 9, 12, 13, 16 and 17 give HeroMotion.
 */
package com.threed.tree.app;

import com.threed.engine.Object3D;
import com.threed.tree.sdk.runtime.BaseNode;
import com.threed.tree.sdk.runtime.LeafNode;
import com.threed.tree.sdk.runtime.NodeFactory;

final class ActorFactory implements NodeFactory {
	final GameScreen screen;
	
	ActorFactory(GameScreen screen) {
		this.screen = screen;
	}

	@Override
	public final BaseNode createNode(int type, Object3D sprite) {
		BaseNode node = null;
		switch (type) {
			case 1:
			case 0:
			case 2:
				node = new PlayerActor(sprite);
				break;
	
			case 6:
				node = new MovingPlatform(sprite);
				break;
	
			case 23:
				node = new TriggerSprite(sprite);
				break;
	
			case 12:
			case 13:
			case 16:
			case 17:
			case 9:
			case 8:
				node = new HeroMotion(sprite);
				break;
	
			case 10:
				node = new Hazard(sprite);
				break;
	
			case 18:
				node = new SharkActor(sprite);
				break;
	
			case 20:
				node = new Pickup(sprite);
				break;
	
			case 21:
				node = new ShieldedHeroMotion(sprite);
				break;
	
			case 22:
				node = new Debris(sprite);
				break;
	
			// Any type not listed, such as 3 or a negative value, falls back to a plain LeafNode,
			// so every path returns a new node and never null.
			default:
				node = new LeafNode(sprite);
				break;
		}
	
		return node;
	}
}
