package com.threed.tree.app;

import com.threed.engine.al;
import com.threed.engine.bg;
import com.threed.engine.n;
import com.threed.tree.sdk.runtime.BaseNode;
import com.threed.tree.sdk.runtime.SoundManager;
import com.threed.tree.sdk.util.JsonUtils;

/** HeroMotion whose bounds follow its position in horizontal mode 1. */
public final class ShieldedHeroMotion extends HeroMotion {

	public ShieldedHeroMotion(final al template) {
		super(template);
	}

	/** Create new instance of this entity. */
	@Override
	protected final BaseNode refreshPosition() {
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
			// -128 also turns fading on before TimedActor restarts the countdown.
			setFading(true);
			break;
		}
		super.onBitChanged(nextState);
	}

	@Override
    public final void update(final bg gc, final n camera, final int tick) {
        super.update(gc, camera, tick);
		// Only horizontal mode 1 rebuilds the bounds. The box matches computeBounds, offset by
		// scratchPos.
		if (horizMode == 1) {
			final float[] bounds = new float[] {-4, 4, -1, 2, -4, 4};
	        // Refilled because super.update may have moved the node after it last read scratchPos.
	        b(scratchPos);
	        bounds[0] += scratchPos.b;
	        bounds[1] += scratchPos.b;
	        bounds[2] += scratchPos.c;
	        bounds[3] += scratchPos.c;
	        bounds[4] += scratchPos.d;
	        bounds[5] += scratchPos.d;
	        this.bounds = bounds;
		}
    }

	@Override
	public final boolean addChild(final BaseNode spawned) {
		if (spawned instanceof PlayerActor) {
			JsonUtils.logInfo("-----------------------------------------------");
			SoundManager.playSound(5);
			// The player is set to state -120. Unlike HeroMotion, no 1025 event is sent.
			spawned.setState((byte) -120);
		}
		return true;
	}

}
