/*
 * Debris spins slowly about Z each frame until a PlayerActor touches it. On contact it stops
 * taking hits, sends event 1034 with 2, adds one to LevelManager.score, plays a sound and moves to
 * the player's translation. It then enters state -128, where render calls tickLife instead of
 * update, so it shrinks until state -127 sends it back to the pool.
 */
package com.threed.tree.app;

import com.threed.engine.Camera2;
import com.threed.engine.GraphicsContext;
import com.threed.engine.Matrix4;
import com.threed.engine.Object3D;
import com.threed.tree.sdk.runtime.BaseNode;
import com.threed.tree.sdk.runtime.EventBus;
import com.threed.tree.sdk.runtime.SoundManager;
import com.threed.tree.app.level.LevelManager;

public final class Debris extends TimedActor {

    public Debris(final Object3D instance) {
        super(instance);
    }

    /** Create new instance of this entity. */
    @Override
    protected final BaseNode createCopy() {
        return new Debris(this);
    }

    @Override
    public final boolean isLeaf() {
        return false;
    }

    @Override
    protected final float[] computeBounds() {
    	return new float[] {-5, 5, -5, 5, -1f, 1f};
    }

    @Override
    protected final void tickLife() {
        // lifeTimer starts at 1 when state -128 begins, so after 23 frames it is 0.034 and on the
        // 24th it is -0.008, which ends the countdown.
        lifeTimer -= 0.042F;
        if (lifeTimer <= Float.MIN_VALUE) {
            setState((byte) -127);
        } else {
            setScale(lifeTimer);
        }
    }

    @Override
    public final void onBitChanged(final byte state) {
        switch (state) {
        case -127:
            // The matrix copied from the player is replaced before super.onBitChanged returns this
            // node to the pool.
            setTranslationMatrix(new Matrix4());
            carried = null;
            break;
        }
        super.onBitChanged(state);
    }

    @Override
    public final void update(final GraphicsContext gc, final Camera2 camera, final int tick) {
        rotateZ(-0.05F);
    }

    @Override
    public final boolean addChild(final BaseNode spawned) {
        if (spawned instanceof PlayerActor) {
            // Turning the bounds off keeps a second contact from counting again. refreshState
            // turns them back on.
            setBoundsActive(false);
            EventBus.dispatch(spawned, 1034, 2);
            LevelManager.score++;
            SoundManager.playSound(4);
            carried = spawned;
            setTranslationMatrix(spawned.getTranslationMatrix());
            setState((byte) -128);
        }
        return true;
    }

    /** Node that hit this one. */
    BaseNode carried;

    @Override
    public final void refreshState() {
        super.refreshState();
        // This clears the node that addChild stored and turns the bounds back on for reuse.
        carried = null;
        setBoundsActive(true);
    }

}
