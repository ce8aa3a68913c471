package com.threed.tree.sdk.texture;

import com.threed.tree.sdk.runtime.Event;

final class SwitchTask extends Event {
	final ScriptActionHandler handler;

	SwitchTask(ScriptActionHandler handler, Object... arg) {
		// Event type 12 bound to a handler. handle() does nothing and returns false.
		super(12, false, arg);
		this.handler = handler;
	}

	@Override
	public final boolean handle() {
		return false;
	}
}
