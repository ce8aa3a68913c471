package com.threed.tree.sdk.scene;

import com.threed.engine.GraphicsContext;

/**
 * Scene calls onDraw from startLoad, and accept calls onReady after a deferred load.
 */
public interface SceneCallback {
	void onDraw(GraphicsContext g, Scene s);
	void onReady(Scene newScene);
}
