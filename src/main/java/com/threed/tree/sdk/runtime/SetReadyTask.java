package com.threed.tree.sdk.runtime;

final class SetReadyTask extends Event {

    SetReadyTask(Object... args) {
        super(12, false, args);
    }

    @Override
    public final boolean handle() {
        // Acts only before initialization. initialized comes from args[0], or false with no args,
        // and rendering is paused.
        if (!SceneController.initialized) {
            SceneController.initialized = args.length > 0 && (boolean) args[0];
            SceneController.paused = true;
        }
        return false;
    }
}
