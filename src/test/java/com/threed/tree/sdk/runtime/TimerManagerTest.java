/*
 * Checks TimerManager's table of timer slots. schedule returns the index of the first free slot,
 * and a full table of 12 grows to 24. A TimerThread pass subtracts elapsed milliseconds from each
 * timer and, once one fires, runs its callback and frees its slot. The tests run passes
 * themselves, either on a TimerThread driven in the test or with the manager paused, and destroy
 * the manager after each test.
 */
package com.threed.tree.sdk.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimerManagerTest {

	@After
	public void stopThread() {
		TimerManager.destroy();
	}

	// the table is made, and the manager's own thread ends before its first pass
	private static void startWithItsLoopStopped() throws InterruptedException {
		TimerManager.start();
		// Setting stopped right after start and then joining lets start build the table while its
		// own loop never changes a timer.
		TimerManager.thread.stopped = true;
		TimerManager.thread.join();
	}

	@Test
	public void timerFiresOnceAndItsIdIsReused() throws InterruptedException {
		startWithItsLoopStopped();
		// one pass of the timer loop on this thread, its last pass a second ago
		final TimerThread tick = new TimerThread();
		// Backdating lastTime by a second makes this pass count about 1000 ms as elapsed.
		tick.lastTime = System.currentTimeMillis() - 1000;
		final int[] fired = {0};
		int id = TimerManager.schedule(() -> {
			fired[0]++;
			// Stopping tick from inside the callback ends run after the pass in which the timer
			// fires, so run returns on this thread.
			tick.stopped = true;
		});
		assertEquals(0, id);
		tick.run();
		assertEquals(1, fired[0]);
		assertTrue(TimerManager.timers[0].free);
		// Firing freed slot 0, so the next schedule takes id 0 again.
		assertEquals(0, TimerManager.schedule(() -> { }));
	}

	@Test
	public void timerScheduledBeforeTheFirstPassCountsFromTheThreadsStart() throws InterruptedException {
		startWithItsLoopStopped();
		final TimerThread tick = new TimerThread();
		TimerManager.schedule(() -> { });
		TimerEntry timer = TimerManager.timers[0];
		// a minute left, so only the elapsed milliseconds come off it
		timer.remaining = 60000;
		tick.start();
		while (timer.remaining == 60000 && !timer.free)
			Thread.yield();
		tick.stopped = true;
		tick.join();
		assertTrue(timer.remaining > 59000 && timer.remaining < 60000);
	}

	@Test
	public void scheduleWaitsWhileAnotherScheduleHoldsTheTable() throws InterruptedException {
		TimerManager.start();
		TimerManager.pause();
		final int[] id = { -1 };
		Thread other = new Thread(() -> id[0] = TimerManager.schedule(() -> { }));
		// Holding the TimerManager class lock keeps the other thread's schedule blocked until the
		// lock is released, and the loop waits until that thread is reported BLOCKED.
		synchronized (TimerManager.class) {
			other.start();
			while (other.isAlive() && other.getState() != Thread.State.BLOCKED)
				Thread.yield();
			assertTrue(other.isAlive());
		}
		other.join();
		// Once the lock was released, schedule went through and took the empty slot 0.
		assertEquals(0, id[0]);
	}

	@Test
	public void fullTableGrowsByTwelveAndTheNewTimerTakesTheFirstAddedSlot() {
		TimerManager.start();
		TimerManager.pause();
		for (int i = 0; i < 12; i++) {
			assertEquals(i, TimerManager.schedule(() -> { }));
		}

		// All 12 slots are taken, so schedule grows the table to 24 and puts the new timer in slot
		// 12; the next one goes to slot 13.
		assertEquals(12, TimerManager.schedule(() -> { }));
		assertEquals(24, TimerManager.timers.length);
		assertEquals(13, TimerManager.schedule(() -> { }));
	}
}
