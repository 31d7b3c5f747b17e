/*
 * Lets one thread wait up to a second for another thread's signal, using a volatile flag to skip
 * locking when there is nothing to do. await returns at once if another thread is already waiting,
 * and signal wakes all waiters and clears the flag.
 */
package com.tencent.qt.base.common;

public final class SignalLock
{
    public Object lock = new Object();
    public volatile boolean waiting = false;
    private int waiters = 0;

    public SignalLock()
    {
        waiting = false;
    }

    public final void await()
    {
        if (waiting)
            ;
        else
            synchronized (lock)
            {
                try
                {
                    waiters++;
                    waiting = true;
                    // The wait is bounded at 1000 ms, so a missed signal delays the caller by at
                    // most one second.
                    lock.wait(1000);
                } catch (Exception e)
                {
                    e.printStackTrace();
                } finally
                {
                    waiters--;
                    // Recomputed from the count so the flag stays true while any other waiter
                    // remains.
                    waiting = waiters > 0;
                }
            }
    }

    public final void signal()
    {
        if (!waiting)
            ;
        else
            synchronized (lock)
            {
                lock.notifyAll();
                waiting = false;
            }
    }

}
