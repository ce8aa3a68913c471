package com.threed.tree.sdk.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
	public void timerFiresOnceAndItsIdIsReused() throws Exception {
		TimerManager.start();
		final CountDownLatch fired = new CountDownLatch(1);

		int id = TimerManager.schedule(() -> fired.countDown());

		assertEquals(0, id);
		assertTrue(fired.await(3, TimeUnit.SECONDS));
		// freed under the lock right after the fire
		synchronized (TimerManager.lock) {
			assertTrue(TimerManager.timers[0].free);
		}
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
