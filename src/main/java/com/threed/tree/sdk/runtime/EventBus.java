package com.threed.tree.sdk.runtime;

import com.threed.engine.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class EventBus {

	/**
	 * All static methods use the bus stored under key 0, which is created on first use.
	 */
	static HashMap busses = new HashMap();

	HashMap handlersById = new HashMap();

	private static EventBus instance() {
		if (busses.containsKey(0) == false) {
			busses.put(0, new EventBus());
		}

		return (EventBus) busses.get(0);
	}

	public static void register(Event event) {
		EventBus bus = instance();
		if (bus.handlersById.containsKey(event.eventId) == false) {

			bus.handlersById.put(event.eventId, new ArrayList());
		}
		ArrayList handlers = (ArrayList) bus.handlersById.get(event.eventId);


		// Duplicates are allowed, so an Event registered twice is handled twice.
		handlers.add(event);
	}

	public static void dispatch(Object source, int id, Object... args) {
		EventBus bus = instance();
		if (bus.handlersById.containsKey(id) == false) {
			// no handler registered
			return;
		}
		// Handlers to drop are collected first and removed after the loop, and the loop walks a
		// copy, since a handler (or another thread) may register while it runs.
		ArrayList finished = new ArrayList();
		ArrayList handlers = (ArrayList) bus.handlersById.get(id);

		for (Iterator iterator = new ArrayList(handlers).iterator(); iterator.hasNext();) {
			Event h = (Event) iterator.next();
			if (h.owner == null || h.owner == source) {
				h.sender = source;
				h.args = args;
				// handle() always runs. A handler is dropped when it returns true and is not
				// persistent; a persistent one is always kept.
				if (h.handle() && !h.persistent) {
					finished.add(h);
				}
			}
		}
		handlers.removeAll(finished);
	}

	/**
	 * Returns false, with a warning, when the id has no list or the event is not in it.
	 */
	public static boolean unregister(Event ev) {
		EventBus bus = instance();
		if (bus.handlersById.containsKey(ev.eventId) == false) {
			Logger.log("---------warning-------, there is no event handler of " + ev.eventId, 1);
			return false;
		}

		if (!((ArrayList) bus.handlersById.get(ev.eventId)).remove(ev)) {
			Logger.log("-------warning-------, event removed failure !! " + ev.eventId, 1);
			return false;
		}
		return true;
	}
	

}
