package com.threed.tree.app;

import com.threed.engine.al;
import com.threed.engine.bg;
import com.threed.engine.g;
import com.threed.engine.n;
import com.threed.tree.sdk.runtime.BaseNode;
import com.threed.tree.sdk.runtime.NodePool;

/**
 * Base node that counts down and goes back to the pool once the countdown ends.
 */
abstract public class TimedActor extends BaseNode {

	/** Countdown used while in state -128. */
	protected float lifeTimer;

	protected TimedActor(final al previousInstance) {
		super(previousInstance);
	}

	@Override
	public final BaseNode refresh() {
		super.refresh();
		setState((byte) -126);
		return this;
	}

	protected void tickLife() {
		// At 0.07 per frame, the 1.0 set on entering -128 runs out after 15 frames.
		lifeTimer -= 0.07F;
		if (lifeTimer <= 0) {
			setState((byte) -127);
		} else {
			setTimer(lifeTimer);
		}
	}

	@Override
	public void onBitChanged(final byte nextState) {
		// -128 restarts the countdown at 1. -127 returns the node to NodePool.
		switch (nextState) {
		case -128:
			lifeTimer = 1f;
			break;
		case -127:
			NodePool.sleep(this);
			break;
		}
	}

	@Override
	public final void render(final bg gc, final n camera) {
		// state -128 counts down instead of updating
		if (state == -128) {
			tickLife();
		} else {
			update(gc, camera, 1);
		}
	}

	protected abstract void update(final bg gc, final n camera, int tick);
	
	protected final static g noopListener = new NoopListener();

	@Override
	public void refreshState() {
		super.refreshState();
		setBoundsActive(true);
	}

}
