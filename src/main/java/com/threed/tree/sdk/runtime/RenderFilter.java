package com.threed.tree.sdk.runtime;

import com.threed.engine.Camera2;
import com.threed.engine.GraphicsContext;

/**
 * Decides for each view and camera pair whether rendering proceeds.
 */
public interface RenderFilter {
	/**
	 * @return true if rendering passes
	 */
	public boolean accept(GraphicsContext view, Camera2 camera);
}
