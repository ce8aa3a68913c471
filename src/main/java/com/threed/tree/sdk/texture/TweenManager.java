package com.threed.tree.sdk.texture;

import aurelienribon.tweenengine.g;
import aurelienribon.tweenengine.m;

import com.threed.engine.al;

public final class TweenSystem {

	static RenderThread spriteTweenGroup;
	static m tweenMaster;

	/**
	 * Must run before resume(), stop() or pause(), which all dereference spriteTweenGroup.
	 */
	public static void start() {
		tweenMaster = new m();
		g.a(tweenMaster);
		// Each accessor is registered for its target class, so tweens on Transform, al and Node
		// are routed by type.
		g.a(Transform.class, new ValueAccessor());

		g.a(al.class, new ViewTweenAccessor());
		g.a(Node.class, new NodeTweenAccessor());

		spriteTweenGroup = new RenderThread();
		spriteTweenGroup.setName("TweenMaster");
		spriteTweenGroup.start();
	}

	public static void resume() {
		spriteTweenGroup.active = true;
	}

	/**
	 * stop() clears active and interrupts the thread. pause() only clears running.
	 */
	public static void stop() {
		spriteTweenGroup.active = false;
		spriteTweenGroup.interrupt();
	}

	public static void pause() {
		spriteTweenGroup.running = false;
	}
}
