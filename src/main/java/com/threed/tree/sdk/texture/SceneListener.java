package com.threed.tree.sdk.texture;

/**
 * onEnter when the scene is shown or uncovered, onExit when it is destroyed, onUpdate on each
 * painted frame while the scene is active.
 */
public interface SceneListener {

	void onEnter();

	void onExit();

	void onUpdate();
}
