package com.threed.tree.sdk.runtime;

import com.threed.engine.Object3D;

/**
 * Creates nodes; handed to NodePool by SceneController.setFactory.
 */
public interface NodeFactory {
    /**
     * Called with an id and the engine object that the new node is built from.
     */
    public BaseNode createNode(int id, Object3D o3d);
}
