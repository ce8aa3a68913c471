package com.threed.tree.sdk.texture;

import aurelienribon.tweenengine.Tween;

import com.threed.engine.Object3D;

public final class TweenManager {

	static RenderThread spriteTweenGroup;
	public static aurelienribon.tweenengine.TweenManager tweenMaster;

	/**
	 * Must run before resume(), stop() or pause(), which all dereference spriteTweenGroup.
	 */
	public static void start() {
		tweenMaster = new TweenMaster();
		// Each accessor is registered for its target class, so tweens on Transform, Object3D and Node
		// are routed by type.
		Tween.registerAccessor(Transform.class, new ValueAccessor());

		Tween.registerAccessor(Object3D.class, new ViewTweenAccessor());
		Tween.registerAccessor(Node.class, new NodeTweenAccessor());

		spriteTweenGroup = new RenderThread();
		spriteTweenGroup.setName("TweenMaster");
		spriteTweenGroup.start();
	}

	public static void resume() {
		spriteTweenGroup.paused = false;
	}

	/**
	 * stop() ends the thread's loop and interrupts it. pause() only halts updates until resume().
	 */
	public static void stop() {
		spriteTweenGroup.running = false;
		spriteTweenGroup.interrupt();
	}

	public static void pause() {
		spriteTweenGroup.paused = true;
	}
}
