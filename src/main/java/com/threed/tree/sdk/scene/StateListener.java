package com.threed.tree.sdk.scene;

import com.threed.engine.Vector3;

/**
 * Scene.dispatch calls this with a vector from the node and the node's speed factor.
 */
public interface StateListener {
	void onStateChange(Vector3 sceneCenter, short speedFactor);

}
