/*
 * Pickup spins in place until a PlayerActor touches it while it is not in state -128. On contact
 * it sends event 1034 with 1, puts the player in state -118, adds one to LevelManager.tick, shows
 * its target, restarts the effect and sets triggered. A triggered pickup sinks and spins faster,
 * then goes back to the pool. refreshState clears all of this for reuse.
 */
package com.threed.tree.app;

import com.threed.engine.Camera2;
import com.threed.engine.GraphicsContext;
import com.threed.engine.Object3D;
import com.threed.tree.sdk.runtime.Animator;
import com.threed.tree.sdk.runtime.BaseNode;
import com.threed.tree.sdk.runtime.EventBus;
import com.threed.tree.sdk.runtime.NodePool;
import com.threed.tree.app.level.LevelManager;

public final class Pickup extends TimedActor {

    /** Animation of the effect. */
    Animator effect;
    Object3D target;
    boolean triggered;
    byte lifeFrames;

    public Pickup(final Object3D last) {
        super(last);
    }

    /** Create new instance of this entity. */
    @Override
    protected final BaseNode createCopy() {
        return new Pickup(this);
    }

    @Override
    public final boolean isLeaf() {
        return false;
    }

    @Override
    protected final float[] computeBounds() {
        return new float[] {-3, 3, -3, 3, -.25f, .25f};
    }

    /**
     * Spins; once triggered, sinks and goes back to the pool after 10 frames.
     */
    @Override
    public final void update(final GraphicsContext gc, final Camera2 camera, final int tick) {
        if (triggered) {
            if (effect != null) {
                effect.update();
            }
            translate(0.0F, -1.0F, 0.0F);
            rotateY(-0.1F);
            // The counter is incremented before the test, so the sleep happens on the 11th
            // triggered frame.
            if (++lifeFrames > 10) {
                NodePool.sleep(this);
                if (target != null) {
                    target.setVisible(false);
                }
            }
        } else {
            rotateY(-0.05F);
        }
    }

    @Override
    public final boolean addChild(final BaseNode spawned) {
        if (state != -128 && spawned instanceof PlayerActor) {
        	EventBus.dispatch(null, 1034, 1);
            spawned.setState((byte) -118);
            LevelManager.tick++;
            if (target != null) {
                target.setVisible(true);
                // effect is used here without a null check, so it must be set whenever target is.
                effect.setFrames(0, new float[0]);
            }
            triggered = true;
        }
        return true;
    }

    /** Resets the pickup and hides its target. */
    @Override
    public final void refreshState() {
        super.refreshState();
        // refreshState restores the scale to 1, clears the trigger and frame count, and hides the
        // target.
        setScale(1);
        triggered = false;
        lifeFrames = 0;
        setBoundsActive(true);
        if (target != null) {
            target.setVisible(false);
        }
    }

}
