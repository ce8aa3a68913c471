package com.threed.tree.sdk.runtime;

import com.threed.tree.sdk.util.JsonUtils;

/**
 * Pool of one-shot timers counted down by TimerThread. start must run before schedule.
 */
public final class TimerManager
{

    /**
     * A lock used to access timers list
     */
    final static Boolean lock = false;

    static TimerEntry[] timers;
    /**
     * A thread which updates timers
     */
    static TimerThread thread;

    /**
     * Sets a new timer that fires once after 300 milliseconds
     * @param callback
     * a listener is called when thread reach to end of interval
     * @param args
     * custom arguments stored with the timer
     * @return 
     * return timer id
     */
    public static int schedule(TimerCallback callback, Object... args)
    {
        return acquireTimer(callback, args);
    }

    /**
     * Start timer managing thread.
     */
    public static void start()
    {
        thread = new TimerThread();
        thread.setName("TimerThread");
        // preaalocate a fixed size of timers
        timers = new TimerEntry[12];
        // Twelve free entries up front. A timer's id is its array index.
        for (byte rover = 0; rover < 12; rover++)
        {
            timers[rover] = new TimerEntry();
            timers[rover].free = true;
        }
        thread.start();
    }

    /**
     * Registers a new timer from timer list, growing the list when no timer is free. One caller at
     * a time, so two callers never take the same free entry.
     * @return 
     * timer id
     */
    private static synchronized int acquireTimer(TimerCallback r, Object... args)
    {
        TimerEntry[] t = timers;
        int currSize = t.length;
        // The lowest free index is reused, so ids repeat once a timer has fired.
        for (int timer_id = 0; timer_id < currSize; timer_id++)
        {
            if (t[timer_id].free)
            {
                // Every timer fires once, 300 ms after scheduling.
                t[timer_id].reset(timer_id, r, 300, 1, args);
                return timer_id;
            }
        }

        synchronized (lock)
        {
            // Grows by 12 when all are busy. With 12 busy timers the array becomes 24 and the new
            // timer gets id 12.
            TimerEntry newTimers[] = new TimerEntry[currSize + 12];

            for (byte rover = 0; rover < 12; rover++)
            {
                newTimers[currSize + rover] = new TimerEntry();
                newTimers[currSize + rover].free = true;
            }
            // The new timer takes the first added slot, index currSize.
            newTimers[currSize].reset(currSize, r, 300, 1, args);
            // Existing entries move over as the same objects, so their countdowns continue.
            System.arraycopy(timers, 0, newTimers, 0, currSize);
            timers = newTimers;
            return currSize;
        }
    }

    /**
     * Pauses all timers
     */
    public static void pause()
    {
        // TimerThread resets its clock each loop, so paused time is not counted.
        thread.paused = true;
    }

    /**
     * Resumes timers
     */
    public static void resume()
    {
        thread.paused = false;
    }

    /**
     * Destroys all timers and stops the timer thread.
     */
    public static void destroy()
    {
        JsonUtils.logInfo("timers are destroyed");
        thread.stopped = true;
        // schedule cannot be used again until start runs.
        timers = null;
    }
}
