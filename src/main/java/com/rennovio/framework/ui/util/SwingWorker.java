package com.rennovio.framework.ui.util;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a thread of its own and then finished() on the event dispatch thread.
 * Subclasses override construct() (and finished() when they need to update the UI).
 */
public abstract class SwingWorker {

	private Object value;

	private Thread thread;

	private boolean done = false;

	/**
	 * Computes the value off the event dispatch thread.
	 */
	public abstract Object construct();

	/**
	 * Called on the event dispatch thread after construct() has returned.
	 */
	public void finished() {
	}

	/**
	 * @return the value construct() returned, null while it is still running.
	 */
	protected synchronized Object getValue() {
		return value;
	}

	private synchronized void setValue(Object x) {
		value = x;
		done = true;
		notifyAll();
	}

	/**
	 * Waits until construct() has returned and gives its value; null if the waiting thread is
	 * interrupted.
	 */
	public Object get() {
		synchronized (this) {
			while (!done) {
				try {
					wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return null;
				}
			}
			return value;
		}
	}

	/**
	 * Starts the worker thread.
	 */
	public void start() {
		// Each call starts a new thread that runs construct again and overwrites the value.
		thread = new Thread(new Runnable() {
			public void run() {
				try {
					setValue(construct());
				} finally {
					// Also reached when construct throws, so get() does not wait forever. The
					// value then stays null, and finished still runs.
					synchronized (SwingWorker.this) {
						done = true;
						SwingWorker.this.notifyAll();
					}
					// Queued after done is set, so finished can call get without blocking.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							finished();
						}
					});
				}
			}
		});
		thread.start();
	}
}
