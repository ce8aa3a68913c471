package com.threed.tree.sdk.texture;

/**
 * Receives the action of a node released under the finger (see Scene.touchUp).
 */
public interface ActionHandler {

	boolean onAction(Node node, byte actionType, int... values);
}
