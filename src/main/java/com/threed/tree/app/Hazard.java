package com.threed.tree.app;

import com.threed.engine.al;
import com.threed.tree.sdk.runtime.BaseNode;
import com.threed.tree.sdk.runtime.SoundManager;

/**
 * Obstacle whose bounds follow its position.
 */
public final class Hazard extends Obstacle {

	public Hazard(final al instance) {
		super(instance);
	}

	/** Create new instance of this entity. */
	@Override
	protected final BaseNode refreshPosition() {
		return new Hazard(this);
	}

	@Override
	protected final float getLimit() {
		return -20f;
	}

	@Override
    protected final void animate() {
        // A new array is built on every call: the ±4 box offset by scratchPos. For example,
        // scratchPos.b = 10 gives 6 to 14 for the first pair.
        final float[] bounds = new float[] {-4, 4, -4, 4, -4, 4};
        b(scratchPos);
        bounds[0] += scratchPos.b;
        bounds[1] += scratchPos.b;
        bounds[2] += scratchPos.c;
        bounds[3] += scratchPos.c;
        bounds[4] += scratchPos.d;
        bounds[5] += scratchPos.d;
        this.bounds = bounds;
	}

	@Override
	protected final void onHit(final BaseNode pickup) {
		SoundManager.playSound(16);
	}

}
