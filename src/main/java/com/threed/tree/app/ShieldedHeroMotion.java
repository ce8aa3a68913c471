/*
 * ShieldedHeroMotion is a HeroMotion that reports itself as a leaf and uses a fixed box. In
 * horizontal mode 1 it rebuilds its bounds each frame around its current position. When a
 * PlayerActor touches it, it logs a divider, plays sound 5 and puts the player in state -120.
 * Entering state -128 sets fading before the base countdown starts.
 */
package com.threed.tree.app;

import com.threed.engine.Camera2;
import com.threed.engine.GraphicsContext;
import com.threed.engine.Object3D;
import com.threed.tree.sdk.runtime.BaseNode;
import com.threed.tree.sdk.runtime.SoundManager;
import com.threed.tree.sdk.util.JsonUtils;

/** HeroMotion whose bounds follow its position in horizontal mode 1. */
public final class ShieldedHeroMotion extends HeroMotion {

	public ShieldedHeroMotion(final Object3D template) {
		super(template);
	}

	/** Create new instance of this entity. */
	@Override
	protected final BaseNode createCopy() {
		return new ShieldedHeroMotion(this);
	}

	@Override
	public final boolean isLeaf() {
		return true;
	}

	@Override
	protected final float[] computeBounds() {
		return new float[] {-4, 4, -1, 2, -4, 4};
	}

	@Override
    public final void onBitChanged(final byte nextState) {
		switch (nextState) {
		case -128:
			setFading(true);
			break;
		}
		super.onBitChanged(nextState);
	}

	@Override
    public final void update(final GraphicsContext gc, final Camera2 camera, final int tick) {
        // The motion runs first, so the box follows the position after this frame's slide.
        super.update(gc, camera, tick);
		// Only mode 1 moves the node sideways; modes 2 and 3 rotate it. For example, x = 2 gives x
		// bounds of -2 to 6.
		if (horizMode == 1) {
			final float[] bounds = new float[] {-4, 4, -1, 2, -4, 4};
	        getPosition(scratchPos);
	        bounds[0] += scratchPos.x;
	        bounds[1] += scratchPos.x;
	        bounds[2] += scratchPos.y;
	        bounds[3] += scratchPos.y;
	        bounds[4] += scratchPos.z;
	        bounds[5] += scratchPos.z;
	        this.bounds = bounds;
		}
    }

	/** Set when the -128 countdown starts; nothing reads it. */
	boolean fading;

	final void setFading(final boolean on) {
		fading = on;
	}

	@Override
	public final boolean addChild(final BaseNode spawned) {
		if (spawned instanceof PlayerActor) {
			JsonUtils.logInfo("-----------------------------------------------");
			SoundManager.playSound(5);
			spawned.setState((byte) -120);
		}
		return true;
	}

}
