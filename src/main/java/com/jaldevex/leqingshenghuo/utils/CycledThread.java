package com.jaldevex.leqingshenghuo.utils;

/**
 * A thread that runs its Runnable every interval milliseconds, the first time one interval after
 * start(), until it is interrupted. It is a daemon, so it does not keep the process alive.
 */
public class CycledThread extends Thread {

	private final Runnable mTask;
	private final long mInterval;

	public CycledThread(Runnable task, long interval) {
		super("CycledThread");
		mTask = task;
		mInterval = interval;
		// A thread's daemon flag must be set before start(), or Thread throws
		// IllegalThreadStateException; that is why it is set in the constructor.
		setDaemon(true);
	}

	@Override
	public void run() {
		// An interrupt during the task only sets the flag, so the loop ends after that task; an
		// interrupt during the sleep goes to the catch.
		while (!isInterrupted()) {
			try {
				Thread.sleep(mInterval);
			} catch (InterruptedException e) {
				return;
			}
			// An exception thrown by the task ends the thread, and no later cycle runs.
			mTask.run();
		}
	}
}
