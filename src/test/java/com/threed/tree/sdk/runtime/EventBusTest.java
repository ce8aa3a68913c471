/*
 * Checks EventBus delivery rules using Counter, an Event that counts its handle calls. dispatch
 * reaches only the handlers registered under its id and stores the sender and args on each one. A
 * handler that answers true is dropped unless it is persistent, and an owned handler is skipped
 * for any other sender. The bus is static and shared, so each test uses its own id range (9101,
 * 9111, 9121, 9131) to stay apart from the others.
 */
package com.threed.tree.sdk.runtime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EventBusTest {

	/** Counts its calls; answers handle() with the given value. */
	static final class Counter extends Event {
		/**
		 * Read by the assertions to see how many dispatches reached this handler.
		 */
		int calls;
		final boolean answer;

		Counter(int id, boolean persistent, boolean answer) {
			super(id, persistent);
			this.answer = answer;
		}

		@Override
		public boolean handle() {
			calls++;
			return answer;
		}
	}

	@Test
	public void dispatchReachesOnlyTheHandlersOfItsIdWithSenderAndArgs() {
		Counter a = new Counter(9101, false, false);
		Counter other = new Counter(9102, false, false);
		EventBus.register(a);
		EventBus.register(other);
		Object source = new Object();

		// The trailing varargs 5 and "x" arrive on the handler as its args array, in order.
		EventBus.dispatch(source, 9101, 5, "x");

		assertEquals(1, a.calls);
		assertSame(source, a.sender);
		assertArrayEquals(new Object[] { 5, "x" }, a.args);
		assertEquals(0, other.calls);
		// an id nobody registered is ignored
		EventBus.dispatch(null, 9199);
	}

	@Test
	public void handlerIsDroppedWhenItAnswersTrueUnlessPersistent() {
		Counter kept = new Counter(9111, false, false);
		Counter done = new Counter(9111, false, true);
		Counter persistent = new Counter(9111, true, true);
		EventBus.register(kept);
		EventBus.register(done);
		EventBus.register(persistent);

		// The first dispatch drops done because it answered true, so the second reaches only kept
		// and persistent, which gives the counts 2, 1 and 2.
		EventBus.dispatch(null, 9111);
		EventBus.dispatch(null, 9111);

		assertEquals(2, kept.calls);
		assertEquals(1, done.calls);
		assertEquals(2, persistent.calls);
	}

	@Test
	public void ownedHandlerHearsOnlyItsOwnerAndDuplicatesAreHandledTwice() {
		Object owner = new Object();
		Counter owned = new Counter(9121, false, false);
		owned.owner = owner;
		Counter twice = new Counter(9121, false, false);
		EventBus.register(owned);
		EventBus.register(twice);
		EventBus.register(twice);

		// This sender is not owned's owner, so owned is skipped, while twice runs once for each of
		// its two registrations.
		EventBus.dispatch(new Object(), 9121);
		assertEquals(0, owned.calls);
		EventBus.dispatch(owner, 9121);

		assertEquals(1, owned.calls);
		// Two registrations times two dispatches gives 4, so register does not reject duplicates.
		assertEquals(4, twice.calls);
	}

	@Test
	public void unregisterStopsDeliveryAndFailsForUnknownHandlers() {
		Counter c = new Counter(9131, false, false);
		EventBus.register(c);

		assertTrue(EventBus.unregister(c));
		EventBus.dispatch(null, 9131);

		assertEquals(0, c.calls);
		// The first unregister already removed c, so a second one returns false, just as it does
		// for a handler that was never registered.
		assertFalse(EventBus.unregister(c));
		assertFalse(EventBus.unregister(new Counter(9139, false, false)));
	}
}
