package com.threed.tree.sdk.runtime;

import com.threed.engine.Object3D;

/**
 * A common animation node class.
 */
public abstract class AnimatedNode extends BaseNode {
	public short speedFactor;

	/**
	 * The hooks have empty default bodies, so subclasses override only the ones they need.
	 */
	public void onShow() {
	}

	public void onHide() {
	}
	
	public void onDispose(){}

	public AnimatedNode(Object3D modelNode) {
		super(modelNode);
		this.speedFactor = 30;
		this.setState((byte) -126);
	}

	/**
	 * move sprite or custom logic
	 * 
	 * @param t
	 *            time
	 */
	public abstract void step(float t);
}
