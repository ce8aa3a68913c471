package com.threed.tree.app;

import com.threed.engine.GraphicsContext;
import com.threed.engine.Object3D;
import com.threed.engine.Vector3;
import com.threed.tree.sdk.runtime.BaseNode;
import com.threed.tree.sdk.runtime.NodeData;
import com.threed.tree.sdk.runtime.SoundManager;

/**
 * Obstacle with a child model that rocks back and forth.
 */
public final class MovingPlatform extends SharkActor {

    /** Child model that rocks. */
    Object3D modelNode;

    /** Current rocking angle. */
    float bobOffset = 0f;

    /** Change of the rocking angle per frame. */
    float bobVelocity = 0.1f;

    public MovingPlatform(final Object3D instance) {
        super(instance);
        final NodeData entityData = (NodeData) getUserData();
        if (entityData != null) {
            // A copy of another MovingPlatform gets its own duplicate of that model. Otherwise the
            // first child of the node data is used, or none if there are no children.
            if (instance instanceof MovingPlatform) {
                modelNode = new Object3D(((MovingPlatform) instance).modelNode, true);
                modelNode.resetTransform();
            } else {
                modelNode = entityData.children != null ? entityData.children[0] : null;
            }
            if (modelNode != null) {
                modelNode.rotateX(-1.57F);
                modelNode.rotateMesh();
                modelNode.resetTransform();
                modelNode.setTexture(entityData.label);
                modelNode.build();
                modelNode.addParent(this);
            }
        }
    }

    /** Generate a new copy of this entity. */
    @Override
    protected final BaseNode createCopy() {
        return new MovingPlatform(this);
    }

    @Override
    protected final float[] computeBounds() {
        return new float[] {-3, 3, -3, 3, -3, 3};
    }

    @Override
    protected final float biteThreshold() {
        return -30.0F;
    }

    @Override
    protected final void swimAnimation() {

        // Starts at 0 with a first step of 0.1. After that it moves by 0.2 and reverses once past
        // 0 or -1, so it overshoots each bound by up to one step.
        bobOffset += bobVelocity;
        if (bobOffset < -1) {
            bobVelocity = 0.2f;
        } else if (bobOffset > 0) {
            bobVelocity = -0.2f;
        }

        // rotate node by angle
        if (modelNode != null) {
            modelNode.resetTransform();
            modelNode.rotateX(bobOffset);
        }
    }

    /** Also adds the child model. */
    @Override
    protected final void addToWorld(final GraphicsContext gc) {
        super.addToWorld(gc);
        if (modelNode != null) {
            // The model gets this fixed offset every time the node is accepted.
            modelNode.setPosition(new Vector3(0.0F, -1.28F, 3.33F));
            gc.addObject(modelNode);
        }
    }

    @Override
    public final void setVisible(final boolean on) {
        super.setVisible(on);
        if (modelNode != null) {
            modelNode.setVisible(on);
        }
    }
    
    
    @Override
    protected final void onEat(final BaseNode pickup) {
    	SoundManager.playSound(14);
    	final Vector3 curPos = pickup.getTranslation();
        // Uses -30 or +30 degrees in radians, depending on which side of this node's x the
        // pickup's x lies.
        rotateY((getTranslation().x < curPos.x ? -30 : 30) * 0.017453292F);
    }

    /** Resets the rocking. */
    @Override
    public final void refreshState() {
        super.refreshState();
        // The rocking restarts from 0, first moving by -0.2.
        if (modelNode != null) {
            modelNode.resetTransform();
        }
        bobOffset = 0;
        bobVelocity = -0.2f;
    }

}
