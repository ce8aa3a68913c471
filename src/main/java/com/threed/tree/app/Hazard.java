package com.threed.tree.app;

import com.threed.engine.Object3D;
import com.threed.tree.sdk.runtime.BaseNode;
import com.threed.tree.sdk.runtime.SoundManager;

/**
 * Obstacle whose bounds follow its position.
 */
public final class Hazard extends SharkActor {

	public Hazard(final Object3D instance) {
		super(instance);
	}

	/** Create new instance of this entity. */
	@Override
	protected final BaseNode createCopy() {
		return new Hazard(this);
	}

	@Override
	protected final float biteThreshold() {
		return -20f;
	}

	@Override
    protected final void swimAnimation() {
        // A new array is built on every call: the ±4 box offset by scratchPos. For example,
        // scratchPos.x = 10 gives 6 to 14 for the first pair.
        final float[] bounds = new float[] {-4, 4, -4, 4, -4, 4};
        getPosition(scratchPos);
        bounds[0] += scratchPos.x;
        bounds[1] += scratchPos.x;
        bounds[2] += scratchPos.y;
        bounds[3] += scratchPos.y;
        bounds[4] += scratchPos.z;
        bounds[5] += scratchPos.z;
        this.bounds = bounds;
	}

	@Override
	protected final void onEat(final BaseNode pickup) {
		SoundManager.playSound(16);
	}

}
