/*
 * Tween callback that makes its node visible on event type 1 and hides it on every other type,
 * matching the begin and completion triggers set in FadeTask.
 */
package com.threed.tree.app;

import com.threed.tree.sdk.texture.Node;

final class VisibilityCallback implements aurelienribon.tweenengine.TweenCallback {
	final Node sprite;
	final FadeTask parent;
	
	VisibilityCallback(FadeTask task, Node d) {
		parent = task;
		sprite = d;
	}

	@Override
	public final void onEvent(int type, aurelienribon.tweenengine.BaseTween source) {
		if (type == 1) {
			sprite.setVisible(true);
		} else {
			sprite.setVisible(false);
		}
	}
}
