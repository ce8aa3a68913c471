/*
 * Declares start, per-frame update with a delta, pause and dispose hooks.
 */
package com.threed.tree.sdk.runtime;

public interface Lifecycle {

	public abstract void start();

	public void update(float delta);

	public void pause();

	public void dispose();

}
