/*
 * Event registered by SceneController.init; its handle() does nothing and returns false.
 */
package com.threed.tree.sdk.runtime;

final class IdleTask extends Event
{
    IdleTask(Object... args)
    {
        super(14, false, args);
    }

    @Override
    public final boolean handle()
    {
        return false;
    }
}
