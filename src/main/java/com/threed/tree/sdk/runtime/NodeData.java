package com.threed.tree.sdk.runtime;

import com.threed.engine.Object3D;

/**
 * Holds settings that BaseNode's copy constructor reads when the source is not a BaseNode.
 */
public final class NodeData
{
    
    public Animator animator;
    public Object3D[] children;
    /**
     * Render flags copied to the node
     */
    public byte state;
    /**
     * The texture id copied to the node
     */
    public int texture;
    public int classId;
    public String label, name;

    public NodeData()
    {
    }
}
