/*
 * Base handler for EventBus: eventId picks the dispatch list, a null owner matches any sender, and
 * dispatch fills sender and args before calling handle().
 */
package com.threed.tree.sdk.runtime;

public abstract class Event {
	public int eventId;
	public boolean persistent;
	public Object[] initialArgs;
	public Object owner;
	public Object sender;
	public Object[] args;
	
	public Event(int id, boolean persistent, Object... initialArgs) {
		this.eventId = id;
		this.persistent = persistent;
		this.initialArgs = initialArgs;
	}

	public abstract boolean handle();

}
