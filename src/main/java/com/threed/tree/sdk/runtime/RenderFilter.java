package com.threed.tree.sdk.runtime;

import com.threed.engine.bg;
import com.threed.engine.n;

/**
 * Decides for each view and camera pair whether rendering proceeds.
 */
public interface RenderFilter {
	/**
	 * @return true if rendering passes
	 */
	public boolean accept(bg view, n camera);
}
