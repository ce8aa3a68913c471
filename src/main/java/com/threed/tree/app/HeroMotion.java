package com.threed.tree.app;

import com.threed.engine.Camera2;
import com.threed.engine.GraphicsContext;
import com.threed.engine.Object3D;
import com.threed.engine.Vector3;
import com.threed.tree.sdk.runtime.Animator;
import com.threed.tree.sdk.runtime.BaseNode;
import com.threed.tree.sdk.runtime.EventBus;
import com.threed.tree.sdk.runtime.NodeData;
import com.threed.tree.sdk.runtime.NodePool;
import com.threed.tree.sdk.runtime.SoundManager;

/**
 * Moving node with a horizontal mode (slide/swing/shake) and a vertical mode
 * (drop/dap/drift). Extended by ShieldedHeroMotion.
 */
public class HeroMotion extends TimedActor {

	/** Limits and speeds of the motion modes, loaded from the controller config. */
	static float swingMax, swingSpeed, shakeMax, shakeSpeed, sMax, sSpeed, dapMax, dapSpeed, driftMax, driftSpeed, drop, dropSpeed;

	public HeroMotion(Object3D previousInstance) {
		super(previousInstance);
	}

	@Override
	protected BaseNode createCopy() {
		return new HeroMotion(this);
	}
 
	@Override
	public boolean isLeaf() {
		return false;
	}

	/** Horizontal and vertical motion modes. */
	byte horizMode, vertMode;

	/**
	 * Horizontal effect mode:
	 * 0 - none
	 * 1 - slide along x between -sMax and sMax
	 * 2 - swing by rotation up to swingMax
	 * 3 - shake by rotation up to shakeMax
	 */
	final public void setHorizontal(float mode, float speed) {
		horizMode = (byte) mode;
		float x0 = getTranslation().x;
		swingAngle = 0;

		// The sign of the given speed is dropped and only the sign of x picks the direction. A
		// negative x gives a speed of zero or more, otherwise zero or less. For example, x
		// = -2 with speed -0.3 gives 0.3.
		if (x0 < 0) {
			if (speed < 0) {
				horizSpeed = -speed;
			} else {
				horizSpeed = speed;
			}
		} else {
			if (speed > 0) {
				horizSpeed = -speed;
			} else {
				horizSpeed = speed;
			}
		}

		// Modes 1 to 3 keep only the direction chosen above and take the size from the configured
		// speed. A speed of zero counts as positive.
		switch (horizMode) {
		case 0:
			break;

		case 1:
			horizSpeed = horizSpeed < 0 ? -sSpeed : sSpeed;
			break;

		case 2:
			// jumpOffset is static and shared by every instance, so y is written before each use.
			jumpOffset.y = -10;
			setPosition(jumpOffset);
			horizSpeed = horizSpeed < 0 ? -swingSpeed : swingSpeed;
			break;

		case 3:
			setPosition(Vector3.ZERO);
			horizSpeed = horizSpeed < 0 ? -shakeSpeed : shakeSpeed;
			break;
		}

	}

	/**
	 * Vertical effect mode:
	 * 0 - none
	 * 1 - start raised by drop, descend at dropSpeed and play an effect on landing
	 * 2 - bob up and down within dapMax
	 * 3 - bob up and down within driftMax
	 */
	final public void setVertical(float mode, float speed) {
		vertMode = (byte) mode;
		// Only vertical modes 2 and 3 read vertSpeed. It stays a tenth of the given speed until
		// the first bound switches it to dapSpeed or driftSpeed.
		vertSpeed = speed / 10;
		if (mode == 1) {
			// Mode 1 passes -drop here once; update then applies dropSpeed every frame until
			// scratchPos.y is no longer negative.
			translate(0.0F, -drop, 0.0F);
		}
	}

	/** Vertical mode speed. */
	float vertSpeed;

	/** Animation of the spawned effect. */
	Animator spawnedEffect;
	/** Spawned actor — can be null. */
	Object3D spawnedActor;

	/** Horizontal mode speed. */
	float horizSpeed;

	/** Accumulated rotation for the swing and shake modes. */
	float swingAngle;

	/** Whether the landing effect is playing. */
	boolean effectActive = false;

	static final Vector3 scratchPos = new Vector3((byte) 0);
	static final Vector3 jumpOffset = new Vector3(0.0F, 0.0F, 0.0F);

	@Override
	public void update(GraphicsContext gc, Camera2 camera, int pass) {
		// scratchPos is static and shared by every instance, so it is refilled each frame before
		// any branch reads it.
		getPosition(scratchPos);

		switch (vertMode) {
		case 0:
			break;

		case 1:
			// spawnedEffect and spawnedActor are set together below, so neither is null while
			// effectActive is true.
			if (effectActive) {
				if (spawnedEffect.update()) {
					spawnedActor.setVisible(false);
					spawnedActor = null;
					// Going back to mode 0 means the landing sequence runs only once.
					vertMode = 0;
					effectActive = false;
				}
			} else {
				translate(0.0F, dropSpeed, 0.0F);
				// On landing the sound plays and the effect is spawned. resetTranslation() is called, then the
				// saved x and z are passed back with 0 in the middle.
				if (scratchPos.y >= 0) {
					SoundManager.playSound(17);
					spawnedActor = NodePool.obtain(27);
					spawnedActor.setVisible(true);
					spawnedActor.setTranslationMatrix(getTranslationMatrix());
					NodeData hopData = (NodeData) spawnedActor.getUserData();
					spawnedEffect = hopData.animator.copyFor(spawnedActor);
					spawnedEffect.setFrames(0, new float[0]);
					effectActive = true;
					resetTranslation();
					translate(scratchPos.x, 0.0F, scratchPos.z);
				}
			}
			break;

		case 2:
			if (scratchPos.y > dapMax) {
				vertSpeed = -dapSpeed;
			} else if (scratchPos.y < -dapMax) {
				vertSpeed = dapSpeed;
			}
			translate(0.0F, vertSpeed, 0.0F);
			break;

		case 3:
			if (scratchPos.y > driftMax) {
				vertSpeed = -driftSpeed;
			} else if (scratchPos.y < -driftMax) {
				vertSpeed = driftSpeed;
			}
			translate(0.0F, vertSpeed, 0.0F);
			break;
		}

		// horizontal
		switch (horizMode) {
		case 0:
			break;

		case 1:
			if (scratchPos.x > sMax) {
				horizSpeed = -sSpeed;
			} else if (scratchPos.x < -sMax) {
				horizSpeed = sSpeed;
			}
			translate(horizSpeed, 0.0F, 0.0F);
			break;

		case 2:
			// The angle is added before the bound test, so it can pass swingMax by up to one step
			// before reversing.
			swingAngle += horizSpeed;
			rotateZ(horizSpeed);
			if (swingAngle > swingMax) {
				horizSpeed = -swingSpeed;
			} else if (swingAngle < -swingMax) {
				horizSpeed = swingSpeed;
			}
			break;

		case 3:
			swingAngle += horizSpeed;
			rotateZ(horizSpeed);
			if (swingAngle > shakeMax) {
				horizSpeed = -shakeSpeed;
			} else if (swingAngle < -shakeMax) {
				horizSpeed = shakeSpeed;
			}
			break;
		}

		// pendingSpeed is set through getParentScale and applied every frame after both modes
		// while it is non-zero.
		if (pendingSpeed != 0) {
			rotateX(pendingSpeed);
		}

	}

	@Override
	public boolean addChild(BaseNode node) {
		if (node instanceof PlayerActor) {
			SoundManager.playSound(2);

			EventBus.dispatch(this, 1025, node);
		}
		return true;
	}

	public final void getParentScale(float pendingSpeed) {
		this.pendingSpeed = pendingSpeed;
	}

	float pendingSpeed = 0;

}
