package com.threed.tree.sdk.runtime;

import com.threed.engine.bg;
import com.threed.engine.n;

/**
 * Called on every render after the queued render filters.
 */
public interface RenderListener
{
    /**
     * Runs on every render, after the filters and even while SceneController is paused.
     */
    public void render(bg g, n cam);

}
