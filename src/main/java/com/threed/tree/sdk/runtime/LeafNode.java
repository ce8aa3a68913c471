/*
 * A BaseNode that takes no children and draws nothing in render; because isLeaf returns true,
 * setPooled(false) shows it without queueing it in SceneController.
 */
package com.threed.tree.sdk.runtime;

import com.threed.engine.Camera2;
import com.threed.engine.GraphicsContext;
import com.threed.engine.Object3D;
import com.threed.tree.sdk.util.JsonUtils;

/**
 * A leaf node; it accepts no children.
 */
public final class LeafNode extends BaseNode
{

    public LeafNode()
    {
        
    }

    /**
     * Copy source scene node to current one
     * 
     * @param source
     */
    public LeafNode(Object3D source)
    {
        super(source);
    }
    
    @Override
    protected final BaseNode createCopy()
    {
        // The copy constructor takes classId, textureId and render flags from this node, which
        // makeUnique relies on when it makes a second copy.
        return new LeafNode(this);
    }

    @Override
    public final boolean isLeaf()
    {
        return true;
    }

    @Override
    public final void render(GraphicsContext g, Camera2 cam)
    {
        return;
    }


    @Override
    public final boolean addChild(BaseNode node)
    {
        // Logs this node's description and refuses the child.
        JsonUtils.logInfo(this.toString());
        return false;
    }
}
