/*
 * Steps a frame animation on an Object3D. Each advancing update() passes the elapsed fraction and
 * the frame index to target.animate, then adds that frame's time times speed. Once the sum passes
 * 1 it wraps to 0, fires EventBus event 1 and counts down the loops.
 */
package com.threed.tree.sdk.runtime;

import com.threed.engine.Object3D;

public final class Animator {

	Object3D target;
	float speed = 1;
	float elapsed;
	int frameIndex;
	float[] frameTimes;
	boolean finished;
	boolean direction;
	int loopsLeft;
	boolean fullRate = false;

	public Animator() {
		this.frameIndex = 0;
		// Random start for the toggle that update() flips, so separate animators skip different
		// calls.
		this.direction = Math.random() < 0.5;
	}

	/**
	 * direction and fullRate are not carried over, so the copy gets its own random toggle and
	 * fullRate false.
	 */
	public final Animator copyFor(Object3D node) {
		Animator copy = new Animator();
		copy.frameIndex = this.frameIndex;
		copy.elapsed = this.elapsed;
		copy.loopsLeft = this.loopsLeft;
		copy.frameTimes = this.frameTimes;
		copy.finished = this.finished;
		copy.speed = this.speed;
		copy.target = node;
		return copy;
	}

	/**
	 * Sets the frame index. The loop count is reset to Integer.MAX_VALUE, and an
	 * optional first speed value replaces speed.
	 */
	public final void setFrames(int frameIndex, float... speed) {
		this.frameIndex = frameIndex;
		loopsLeft = Integer.MAX_VALUE;
		elapsed = 0;
		finished = false;
		if (speed.length > 0) {
			this.speed = speed[0];
		}
	}

	public final void setFrameTimes(float[] ms) {
		this.frameTimes = ms;
	}

	public final boolean update() {

		if (finished || !fullRate) {
			// only every other call advances the animation
			direction = !direction;
			if (!direction) {
				return false;
			}
		}
		float rot = elapsed;
		int index = frameIndex;
		target.animate(rot, index);
		rot += frameTimes[index] * speed;
		// The test is strictly above 1. With frameTimes[index] 0.25 and speed 1, animate sees 0,
		// 0.25, 0.5, 0.75 and 1.0, and the next sum of 1.25 wraps to 0.
		if (rot > 1) {
			if (--loopsLeft == 0) {
				finished = true;
			}
			rot = 0;
			EventBus.dispatch(this, 1);
		}
		elapsed = rot;
		return rot == 0;
	}

}
