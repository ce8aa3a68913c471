package com.threed.tree.sdk.texture;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenManager;

/**
 * The library's manager with adding and updating under one lock: tweens are started from the UI,
 * GL and timer threads while TweenThread updates them.
 */
final class TweenMaster extends TweenManager {

	@Override
	public synchronized TweenManager add(BaseTween<?> tween) {
		return super.add(tween);
	}

	@Override
	public synchronized void update(float delta) {
		super.update(delta);
	}
}
