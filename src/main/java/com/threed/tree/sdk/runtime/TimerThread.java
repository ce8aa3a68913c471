/*
 * Background loop that, about every 15 milliseconds, subtracts the elapsed time from each busy,
 * unpaused entry in TimerManager.timers and fires those reaching zero. It holds TimerManager.lock
 * while walking the array, the lock acquireTimer takes to grow it; TimerManager only flips paused
 * and stopped.
 */
package com.threed.tree.sdk.runtime;

/**
 * Counts down the timers every 15 milliseconds until stopped.
 * 
 *
 */
final class TimerThread extends Thread
{
    /**
     * Used to check current time and previous one for update
     */
    long lastTime = System.currentTimeMillis();
    boolean paused;
    boolean stopped;

    @Override
    public final void run()
    {
        while (!stopped)
        {
            try
            {
                if (!paused)
                {
                    synchronized (TimerManager.lock)
                    {
                        // Elapsed time since the last pass, sleep included; lastTime 1000 and now
                        // 1017 give 17.
                        int delta = (int)(System.currentTimeMillis() - lastTime);
                        for (TimerEntry ts : TimerManager.timers)
                        {
                            if (!ts.free && !ts.paused)
                            {
                                ts.remaining -= delta;
                                if (ts.remaining <= 0)
                                {
                                    try
                                    {
                                        ts.callback.fire();
                                        // Reloads the interval and spends one repeat; a callback
                                        // that throws leaves remaining at or below zero, so it
                                        // fires again next pass.
                                        ts.remaining = ts.interval;
                                        ts.repeats--;
                                        if (ts.repeats <= 0)
                                        {
                                            ts.free = true;
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
                // Set while paused too, so paused time is never charged to timers.
                lastTime = System.currentTimeMillis();
                Thread.sleep(15);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }
}
