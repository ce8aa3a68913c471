package com.threed.tree.sdk.runtime;

/**
 * An simple timer entity to keep track of timers.
 * 
 *
 */
final class TimerEntry
{
    public TimerCallback callback;
    public int id;
    /**
     * The period in milliseconds and the time left until the callback fires
     */
    public int interval, remaining;
    /**
     * How many times to call callback
     */
    public int repeats;
    /**
     * Additional arguments can be used from caller,not using it now
     */
    public Object[] args;
    public boolean paused;
    public boolean free;
    
    public TimerEntry()
    {
        // reset always clears free, so the creator must mark a spare entry free itself.
        reset(0, null, 0, 0, null);
    }
    
    public final void reset(int timerId, TimerCallback runnable, int interval,
        int repeats, Object[] args)
    {
        id = timerId;
        callback = runnable;
        paused = false;
        this.interval = interval;
        // The countdown restarts from the full interval.
        remaining = interval;
        this.args = args;
        this.repeats = repeats;
        free = false;
    }
}
