package com.threed.tree.app;

import com.threed.engine.al;
import com.threed.engine.aw;
import com.threed.engine.bg;
import com.threed.tree.sdk.runtime.BaseNode;
import com.threed.tree.sdk.runtime.NodeData;
import com.threed.tree.sdk.runtime.SoundManager;

/**
 * Obstacle with a child model that rocks back and forth.
 */
public final class MovingPlatform extends Obstacle {

    /** Child model that rocks. */
    al modelNode;

    /** Current rocking angle. */
    float bobOffset = 0f;

    /** Change of the rocking angle per frame. */
    float bobVelocity = 0.1f;

    public MovingPlatform(final al instance) {
        super(instance);
        final NodeData entityData = (NodeData) b();
        if (entityData != null) {
            // A copy of another MovingPlatform gets its own duplicate of that model. Otherwise the
            // first child of the node data is used, or none if there are no children.
            if (instance instanceof MovingPlatform) {
                modelNode = new al(((MovingPlatform) instance).modelNode, true);
                modelNode.z();
            } else {
                modelNode = entityData.children != null ? entityData.children[0] : null;
            }
            if (modelNode != null) {
                modelNode.a(-1.57F);
                modelNode.B();
                modelNode.z();
                modelNode.b(entityData.label);
                modelNode.i();
                modelNode.b(this);
            }
        }
    }

    /** Generate a new copy of this entity. */
    @Override
    protected final BaseNode refreshPosition() {
        return new MovingPlatform(this);
    }

    @Override
    protected final float[] computeBounds() {
        return new float[] {-3, 3, -3, 3, -3, 3};
    }

    @Override
    protected final float getLimit() {
        return -30.0F;
    }

    @Override
    protected final void animate() {

        // Starts at 0 with a first step of 0.1. After that it moves by 0.2 and reverses once past
        // 0 or -1, so it overshoots each bound by up to one step.
        bobOffset += bobVelocity;
        if (bobOffset < -1) {
            bobVelocity = 0.2f;
        } else if (bobOffset > 0) {
            bobVelocity = -0.2f;
        }

        // rotate node by angle
        modelNode.z();
        modelNode.a(bobOffset);
    }

    /** Also adds the child model. */
    @Override
    protected final void accept(final bg gc) {
        super.accept(gc);
        if (modelNode != null) {
            // The model gets this fixed offset every time the node is accepted.
            modelNode.d(new aw(0.0F, -1.28F, 3.33F));
            gc.b(modelNode);
        }
    }

    @Override
    public final void a(final boolean on) {
        super.a(on);
        if (modelNode != null) {
            modelNode.a(on);
        }
    }
    
    
    @Override
    protected final void onHit(final BaseNode pickup) {
    	SoundManager.playSound(14);
    	final aw curPos = pickup.w();
        // Uses -30 or +30 degrees in radians, depending on which side of this node's w().b the
        // pickup's b lies.
        b((w().b < curPos.b ? -30 : 30) * 0.017453292F);
    }

    /** Resets the rocking. */
    @Override
    public final void refreshState() {
        super.refreshState();
        // modelNode is used here without the null check that accept and a(boolean) make. The
        // rocking restarts from 0, first moving by -0.2.
        modelNode.z();
        bobOffset = 0;
        bobVelocity = -0.2f;
    }

}
