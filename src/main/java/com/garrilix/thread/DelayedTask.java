package com.garrilix.thread;

/**
 * A unit of work handed to ThreadUtils, which runs it on the main thread.
 */
public abstract class DelayedTask implements Runnable {

    @Override
    public abstract void run();
}
