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

	@Test
	public void timerFiresOnceAndItsIdIsReused() throws InterruptedException {
		TimerManager.start();
		TimerManager.thread.stopped = true;
		TimerManager.thread.join();
		// one pass of the timer loop on this thread, its last pass a second ago
		final TimerThread tick = new TimerThread();
		tick.lastTime = System.currentTimeMillis() - 1000;
		final int[] fired = {0};
		int id = TimerManager.schedule(() -> {
			fired[0]++;
			tick.stopped = true;
		});
		assertEquals(0, id);
		tick.run();
		assertEquals(1, fired[0]);
		assertTrue(TimerManager.timers[0].free);
		assertEquals(0, TimerManager.schedule(() -> { }));
	}

	@Test
	public void fullTableGrowsByTwelveAndTheNewTimerTakesTheFirstAddedSlot() {
		TimerManager.start();
		TimerManager.pause();
		for (int i = 0; i < 12; i++) {
			assertEquals(i, TimerManager.schedule(() -> { }));
		}

		assertEquals(12, TimerManager.schedule(() -> { }));
		assertEquals(24, TimerManager.timers.length);
		assertEquals(13, TimerManager.schedule(() -> { }));
	}
}
