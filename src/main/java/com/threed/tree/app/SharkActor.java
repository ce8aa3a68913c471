package com.threed.tree.app;

import com.threed.engine.Camera2;
import com.threed.engine.GraphicsContext;
import com.threed.engine.Object3D;
import com.threed.tree.app.level.LevelManager;
import com.threed.tree.sdk.runtime.BaseNode;
import com.threed.tree.sdk.runtime.EventBus;
import com.threed.tree.sdk.runtime.SoundManager;
import com.threed.tree.sdk.util.JsonUtils;

public class SharkActor extends HeroMotion {
	boolean attacking;
	char swimStep;

	public SharkActor(Object3D src) {
		super(src);
		attacking = false;
		swimStep = '\u0000';
	}

	@Override
	protected BaseNode createCopy() {
		return new SharkActor(this);
	}

	@Override
	public final boolean isLeaf() {
		return false;
	}

	@Override
	protected float[] computeBounds() {
		return new float[]{-7.0f, 7.0f, -7.0f, 7.0f, -7.0f, 7.0f};
	}

	protected float biteThreshold() {
		return -120.0f;
	}

	protected void swimAnimation() {
		swimStep= (char)(swimStep+1);
		float val = GeometryUtil.offset(-0.6f, swimStep, 0.03f);
		translate(0.0f, val, -2.0f);
		resetTransform();
		rotateX(-val);
		float[] cp = new float[]{-3.0f, 3.0f, -3.0f, 3.0f, -3.0f, 3.0f};
		getPosition(scratchPos);
		cp[0] = cp[0] + scratchPos.x;
		cp[1] = cp[1] + scratchPos.x;
		cp[2] = cp[2] + scratchPos.y;
		cp[3] = cp[3] + scratchPos.y;
		cp[4] = cp[4] + scratchPos.z;
		cp[5] = cp[5] + scratchPos.z;
		bounds = cp;
		if (scratchPos.y > 0.0f) {
			SoundManager.playSound(9);
			swimStep = '\u0000';
		}
	}

	@Override
	public final void onBitChanged(byte bit) {
		switch (bit) {
			case (byte) -127:
				setBoundsActive(false);
				break;
		}
		super.onBitChanged(bit);
	}

	@Override
	public final void update(GraphicsContext gl, Camera2 camera, int f) {
		if (attacking) {
			swimAnimation();
		} else {
			LevelManager.engine.node.getPosition(scratchPos);
			// player depth minus own depth, read before getPosition overwrites scratchPos
			if (scratchPos.z - getPosition(scratchPos).z > biteThreshold()) {
				attacking = true;
				onEat(LevelManager.engine.node);
			}  else {
				super.update(gl, camera, f);
			}
		}
	}

	@Override
	public final boolean addChild(BaseNode intersectedActor) {
		JsonUtils.logWarning("current pos " + intersectedActor.getTranslation()
				+ " shark pos " + getTranslation());
		if (intersectedActor instanceof PlayerActor) {
			setBoundsActive(false);
			SoundManager.playSound(2);
			EventBus.dispatch(this, 1025, intersectedActor);
		}
		return true;
	}

	protected void onEat(BaseNode intersectedActor) {
		SoundManager.playSound(10);
	}

	// The render flags are read when the node is drawn, so nothing is kept that would need
	// refreshing.
	private void markDirty() {
	}

	@Override
	public void refreshState() {
		super.refreshState();
		setRenderFlags(0);
		markDirty();
		setBoundsActive(true);
		attacking = false;
		swimStep = '\u0000';
	}
}
