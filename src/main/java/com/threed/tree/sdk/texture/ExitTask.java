/*
 * A type 13 event that holds the handler that created it; handle does nothing and returns false.
 */
package com.threed.tree.sdk.texture;

import com.threed.tree.sdk.runtime.Event;

final class ExitTask extends Event {
	final ScriptActionHandler handler;

	ExitTask(ScriptActionHandler handler, Object... arg) {
		super(13, false, arg);
		this.handler = handler;
	}

	@Override
	public final boolean handle() {
		return false;
	}
}
