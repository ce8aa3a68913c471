package com.threed.tree.sdk.texture;

import com.threed.tree.sdk.SdkGlobals;
import com.threed.tree.sdk.ui.Graphics;

/**
 * A UI screen on the SceneManager stack. Its own action (data key "action") runs on the back key.
 */
public class Scene extends Node {

	public boolean popup;

	/**
	 * A component painted over the scene, e.g. a modal dialog.
	 */
	public Component focus;

	/**
	 * Only an active scene gets onUpdate. A popup over a non-popup leaves the scene below active.
	 */
	boolean active;

	SceneListener listener;

	/**
	 * The node under the finger since touchDown, or null.
	 */
	static Node pressed;

	public Scene(Node model) {
		super(model);
		scene = this;
	}

	public void setPopup(boolean popup) {
		this.popup = popup;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void activate() {
		setActive(true);
	}

	public void setEventListener(SceneListener listener) {
		this.listener = listener;
	}

	public void onPause() {
		// A covered scene keeps its state; setActive decides whether it still updates.
	}

	public void onResume() {
		active = true;
		if (listener != null)
			listener.onEnter();
	}

	public void destroy() {
		if (listener != null)
			listener.onExit();
		release();
	}

	public void reset() {
	}

	public void refreshState() {
	}

	public void updateBar() {
	}

	public void onBack() {
		if (actionType >= 0)
			SdkGlobals.scene.onAction(this, actionType, actionValues);
	}

	public void setArgs(Object[] args) {
		SdkGlobals.scene.onSetup(this, args);
	}

	@Override
	public void paint(Graphics g, float x, float y) {
		super.paint(g, x, y);
		if (focus != null)
			focus.paintBackground(g, x, y);
		if (active && listener != null)
			listener.onUpdate();
	}

	/**
	 * The scene's own action is its back action, so the scene itself is never hit.
	 */
	@Override
	Node hit(float px, float py, float ox, float oy) {
		Node found = super.hit(px, py, ox, oy);
		return found == this ? null : found;
	}

	/**
	 * Highlights the top-most node with an action under (x, y). Returns true if there is one.
	 */
	public boolean touchDown(float x, float y, int pointer) {
		pressed = hit(x, y, this.x, this.y);
		if (pressed != null)
			pressed.setHighlighted(true);
		return pressed != null;
	}

	/**
	 * Un-highlights the pressed node and runs its action if the finger is still on it.
	 */
	public static boolean touchUp(float x, float y, int pointer) {
		Node node = pressed;
		pressed = null;
		if (node == null)
			return false;
		node.setHighlighted(false);
		Scene top = SceneManager.currentScene();
		if (top.hit(x, y, top.x, top.y) == node)
			SdkGlobals.scene.onAction(node, node.actionType, node.actionValues);
		return true;
	}

	public static boolean touchHold(int pointer) {
		return pressed != null;
	}
}
