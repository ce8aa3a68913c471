/*
 * Base for components of a Node; paintBackground sets the graphics colour from the parent's packed
 * ARGB colour.
 */
package com.threed.tree.sdk.texture;

import com.threed.tree.sdk.ui.Graphics;

public abstract class Component {
	Node parent;

	/**
	 * Handles an event sent to this component.
	 */
	public abstract void onEvent(byte eventType, Object... args);

	public abstract void copyFrom(Component source);

	public abstract void release();

	public void paintBackground(Graphics g, float offsetX, float offsetY) {
		// Unpacks ARGB: 0xffaaaaaa gives red, green and blue 170 and alpha 255. setParent must
		// have run first.
		g.setColor(parent.color >> 16 & 0xff, parent.color >> 8 & 0xff,
				parent.color & 0xff, (parent.color >>> 24) & 0xff);
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}

}
