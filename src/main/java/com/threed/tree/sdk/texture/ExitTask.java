package com.threed.tree.sdk.texture;

import com.threed.tree.sdk.runtime.Event;

final class ExitTask extends Event {
	final ScriptActionHandler owner3;

	ExitTask(ScriptActionHandler args1, Object... arg) {
		// Event type 13 bound to a handler. handle() does nothing and returns false.
		super(13, false, arg);
		owner3 = args1;
	}

	@Override
	public final boolean handle() {
		return false;
	}
}
