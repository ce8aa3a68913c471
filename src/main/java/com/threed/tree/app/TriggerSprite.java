/*
 * A pickup that never moves, since update does nothing. When the player touches it, addChild plays
 * sound 8 and calls applySwap on the player. Because it returns false, checkOverlap leaves its
 * bounds active, so it fires again on each later frame while still overlapping.
 */
package com.threed.tree.app;

import com.threed.engine.Camera2;
import com.threed.engine.GraphicsContext;
import com.threed.engine.Object3D;
import com.threed.tree.sdk.runtime.BaseNode;
import com.threed.tree.sdk.runtime.SoundManager;

public final class TriggerSprite extends TimedActor {
	static final float[] uvCoords;
	boolean triggered;

	static {
		uvCoords = new float[]{0.0f, 0.0f, 0.5f, 0.0f, 0.5f, 1.0f, 0.5f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f};
	}

	public TriggerSprite(Object3D src) {
		super(src);
		triggered = false;
	}

	@Override
	protected final BaseNode createCopy() {
		return new TriggerSprite(this);
	}

	@Override
	public final boolean isLeaf() {
		return false;
	}

	@Override
	protected final void update(GraphicsContext gl, Camera2 camera, int f) {
	}

	@Override
	public final boolean addChild(BaseNode intersectedActor) {
		if (intersectedActor instanceof PlayerActor) {
			SoundManager.playSound(8);
			((PlayerActor) intersectedActor).applySwap();
		}
		return false;
	}
}
