package com.threed.tree.sdk.runtime;

import com.threed.engine.Camera2;
import com.threed.engine.GraphicsContext;

/**
 * Called on every render after the queued render filters.
 */
public interface RenderListener
{
    /**
     * Runs on every render, after the filters and even while SceneController is paused.
     */
    public void render(GraphicsContext g, Camera2 cam);

}
