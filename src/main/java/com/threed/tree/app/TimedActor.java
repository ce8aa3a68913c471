/*
 * TimedActor is the base class for pooled nodes. render calls the subclass's update each frame,
 * except in state -128, where it calls tickLife. Entering -128 sets lifeTimer to 1, and tickLife
 * shrinks the scale until state -127 returns the node to NodePool. refresh puts the node into
 * state -126.
 */
package com.threed.tree.app;

import com.threed.engine.Camera2;
import com.threed.engine.GraphicsContext;
import com.threed.engine.Object3D;
import com.threed.engine.Persistable;
import com.threed.tree.sdk.runtime.BaseNode;
import com.threed.tree.sdk.runtime.NodePool;

/**
 * Base node that counts down and goes back to the pool once the countdown ends.
 */
abstract public class TimedActor extends BaseNode {

	/** Countdown used while in state -128. */
	protected float lifeTimer;

	protected TimedActor(final Object3D previousInstance) {
		super(previousInstance);
	}

	@Override
	public final BaseNode refresh() {
		super.refresh();
		setState((byte) -126);
		return this;
	}

	protected void tickLife() {
		// At 0.07 per frame, lifeTimer is 0.02 after 14 frames, and the 15th frame ends the
		// countdown.
		lifeTimer -= 0.07F;
		if (lifeTimer <= 0) {
			setState((byte) -127);
		} else {
			setScale(lifeTimer);
		}
	}

	@Override
	public void onBitChanged(final byte nextState) {
		switch (nextState) {
		case -128:
			lifeTimer = 1f;
			break;
		case -127:
			// -127 is the state that returns the node to the pool. Subclasses call super here
			// after their own cleanup.
			NodePool.sleep(this);
			break;
		}
	}

	@Override
	public final void render(final GraphicsContext gc, final Camera2 camera) {
		// state -128 counts down instead of updating
		if (state == -128) {
			tickLife();
		} else {
			update(gc, camera, 1);
		}
	}

	protected abstract void update(final GraphicsContext gc, final Camera2 camera, int tick);
	
	protected final static Persistable noopListener = new NoopListener();

	@Override
	public void refreshState() {
		super.refreshState();
		// Subclasses that call super get their bounds turned back on when the node is reused.
		setBoundsActive(true);
	}

}
