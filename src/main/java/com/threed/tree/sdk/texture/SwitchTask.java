package com.threed.tree.sdk.texture;

import com.threed.tree.sdk.runtime.Event;

final class SwitchTask extends Event {
	final ScriptActionHandler owner2;

	SwitchTask(ScriptActionHandler args2, Object... arg) {
		// Event type 12 bound to a handler. handle() does nothing and returns false.
		super(12, false, arg);
		owner2 = args2;
	}

	@Override
	public final boolean handle() {
		return false;
	}
}
