/*
 * A horizontal selector of three child nodes. init moves this node's component into a centre child
 * and copies it into two more, and event 3 tells each copy its index. selectLeft and selectRight
 * change index, start a slide of up to 10 frames, and swap which child is enlarged. paint advances
 * the slide once per frame and shifts x by rotation. When the slide ends, paint reports the index
 * to LevelUnlocker and replays one queued press in the same direction.
 */
package com.threed.tree.app;

import com.threed.tree.app.level.LevelUnlocker;
import com.threed.tree.sdk.texture.Node;
import com.threed.tree.sdk.ui.Graphics;
import com.threed.tree.sdk.util.JsonUtils;

public final class MenuSelector extends Node {
	com.threed.tree.sdk.texture.Node selected;
	com.threed.tree.sdk.texture.Node previous;
	int focusIndex;
	float rotation;
	boolean animating;
	byte frames;
	byte queuedLeft;
	byte queuedRight;
	byte index;
	byte animStep;

	public MenuSelector(Node parent) {
		super(parent);
		focusIndex = 0;
		rotation = 1.0f;
		animating = false;
		frames = (byte) 0;
		queuedLeft = (byte) 0;
		queuedRight = (byte) 0;
		index = (byte) 0;
		animStep = (byte) 0;
	}

	@Override
	protected final void init() {
		// The centre child takes over this node's component, so this node draws only through its
		// children.
		Node center = new Node(this);
		center.component = component;
		center.component.setParent(center);
		component = null;
		center.copyFrom(this);
		center.component.onEvent((byte) 3, new Object[]{Byte.valueOf((byte) 4), Integer.valueOf(0)});
		center.setScale(0.9f, 0.9f);
		addChild(center);
		setPosition(0.0f, 0.0f);
		for (int i = 1; i < 3; i++) {
			Node node = new Node(this);
			node.copyFrom(center);
			node.component.onEvent((byte) 3, new Object[]{Byte.valueOf((byte) 4), Integer.valueOf(i)});
			// Child i sits i times twice the width to the right of the centre: with width 50,
			// child 1 is at +100 and child 2 at +200.
			node.setPosition(node.x + ((node.width * 2) * i), node.y);
			node.setScale(0.7f, 0.7f);
			addChild(node);
		}
		selected = children.get(0);
		index = (byte) 0;
	}

	@Override
	public final void paint(Graphics g, float x, float y) {
		if (animating) {
			// Across a full slide, the new selection grows from 0.7 by 0.02 per frame, reaching
			// 0.88, while the old one shrinks from 1.1 to 0.92.
			selected.setScale((animStep * 0.02f) + 0.7f, (animStep * 0.02f) + 0.7f);
			previous.setScale(1.1f - (animStep * 0.02f), 1.1f - (animStep * 0.02f));
			animStep = (byte) (animStep + 1);
			frames = (byte) (frames - 1);
			if (frames <= 0) {
				LevelUnlocker.select(index, scene);
				frames = (byte) 0;
				animStep = (byte) 0;
				animating = false;
				if (rotation < 0.0f && queuedRight > (byte) 0) {
					queuedRight = (byte) (queuedRight - 1);
					selectRight(false);
				}
				else if (rotation > 0.0f && queuedLeft > (byte) 0) {
					queuedLeft = (byte) (queuedLeft - 1);
					selectLeft(false);
				}
			}
			// rotation is ±45, so each frame shifts the row 45 units and a full 10-frame slide
			// moves it 450.
			this.x += rotation;
		}
		super.paint(g, x, y);
	}

	public final void selectLeft(boolean check) {
		// A left press during a leftward slide is only counted; paint replays it when the slide
		// ends.
		if (animating && rotation > 0.0f) {
			queuedLeft = (byte) (queuedLeft + 1);
			return;
		}
		index = (byte) (index - 1);
		// At the first child the press is dropped and any queued left presses are cleared.
		if (index < 0) {
			index = (byte) 0;
			queuedLeft = (byte) 0;
			return;
		}
		queuedRight = (byte) 0;
		focusIndex = index;
		// From rest this is 10. A reversal with 4 frames left gives 6, so the slide back covers
		// the distance already moved.
		frames = (byte) (10 - frames);
		rotation = 45.0f;
		animating = true;
		previous = selected;
		JsonUtils.logInfo(index + " pointer left  check " + check + " current world obj " + focusIndex);
		selected = children.get(index);
	}

	public final void selectRight(boolean check) {
		if (animating && rotation < 0.0f) {
			queuedRight = (byte) (queuedRight + 1);
			return;
		}
		index = (byte) (index + 1);
		// At the last child the press is dropped and any queued right presses are cleared.
		if (index >= children.size()) {
			index = (byte) (children.size() - 1);
			queuedRight = (byte) 0;
			return;
		}
		queuedLeft = (byte) 0;
		focusIndex = index;
		rotation = -45.0f;
		frames = (byte) (10 - frames);
		animating = true;
		previous = selected;
		JsonUtils.logInfo(index + " pointer right  check " + check + " current world obj " + focusIndex);
		selected = children.get(index);
	}
}
