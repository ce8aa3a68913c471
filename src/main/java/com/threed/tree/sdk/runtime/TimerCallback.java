/*
 * Called by TimerThread when a scheduled timer runs out.
 */
package com.threed.tree.sdk.runtime;

public interface TimerCallback
{
    public void fire();
}
