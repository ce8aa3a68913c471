package com.threed.tree.sdk.texture;

import aurelienribon.tweenengine.Tween;

import com.threed.engine.Object3D;

public final class TweenManager {

	static TweenThread tweenThread;
	public static aurelienribon.tweenengine.TweenManager tweenMaster;

	/**
	 * Must run before resume(), stop() or pause(), which all dereference tweenThread.
	 */
	public static void start() {
		tweenMaster = new TweenMaster();
		// Each accessor is registered for its target class, so tweens on Transform, Object3D and Node
		// are routed by type.
		Tween.registerAccessor(Transform.class, new ValueAccessor());

		Tween.registerAccessor(Object3D.class, new ViewTweenAccessor());
		Tween.registerAccessor(Node.class, new NodeTweenAccessor());

		tweenThread = new TweenThread();
		tweenThread.setName("TweenMaster");
		tweenThread.start();
	}

	public static void resume() {
		tweenThread.paused = false;
	}

	/**
	 * stop() ends the thread's loop and interrupts it. pause() only halts updates until resume().
	 */
	public static void stop() {
		tweenThread.running = false;
		tweenThread.interrupt();
	}

	public static void pause() {
		tweenThread.paused = true;
	}
}
