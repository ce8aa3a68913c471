/*
 * Wraps instance loading in an event, so the scene's "ins" list is loaded when the event bus calls
 * handle; any JSON error is printed and rethrown unchecked.
 */
package com.threed.tree.sdk.scene;

import com.threed.tree.sdk.runtime.Event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the instances listed under "ins" in the scene configuration.
 */
 final class InstanceTask extends Event {
	final Scene scene;
	final JSONObject config;

	InstanceTask(final Scene owner, final Object[] args, final JSONObject s) {
		super(14, true, args);
		this.scene = owner;
		this.config = s;
	}

	@Override
	public boolean handle() {
		try {
			Scene.loadInstances(config);
		} catch (final JSONException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return true;
	}

}
