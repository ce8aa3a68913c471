/*
 * Tween callback that shows both nodes on event type 1 and hides both on any other type. With the
 * triggers set in ScoreUpdateTask, this happens at the tween's begin and at its completion.
 */
package com.threed.tree.app;

import com.threed.tree.sdk.texture.Node;

final class PairVisibilityCallback implements aurelienribon.tweenengine.TweenCallback {
	final Node firstSprite;
	final Node secondSprite;
	final ScoreUpdateTask parent;
	
	PairVisibilityCallback(ScoreUpdateTask task, Node x, Node n) {
		parent = task;
		firstSprite = x;
		secondSprite = n;
	}

	@Override
	public final void onEvent(int type, aurelienribon.tweenengine.BaseTween source) {
		if (type == 1) {
			firstSprite.setVisible(true);
			secondSprite.setVisible(true);
		} else {
			firstSprite.setVisible(false);
			secondSprite.setVisible(false);
		}
	}
}
