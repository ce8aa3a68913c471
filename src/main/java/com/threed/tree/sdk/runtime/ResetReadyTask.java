/*
 * Event that clears SceneController's initialized and paused flags when it is not yet initialized
 * or a true first argument forces it.
 */
package com.threed.tree.sdk.runtime;

final class ResetReadyTask extends Event {

    ResetReadyTask(Object... args) {
        super(13, false, args);
    }

    @Override
    public final boolean handle() {
        if (!SceneController.initialized || args.length > 0 && (boolean) args[0]) {
            SceneController.initialized = false;
            SceneController.paused = false;
        }
        return false;
    }
}
