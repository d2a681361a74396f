package com.rennovio.framework.ui.component.valueupdates;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class SynchronizedRunner {
	protected List<Runnable> backedList = new Vector<Runnable>();
	protected List<Runnable> runables = Collections.synchronizedList(backedList); //make the reads synchronized
	/**
	 * Read and written only under the runables monitor. It is true while a RunThread is draining
	 * the queue.
	 */
	private boolean running = false; //are we running the thread
	
	/**
	 * For a thread to be added, it is assumed that it is unique already and should
	 * not be merged with any other threads currently being processed.
	 * @param rr new runner
	 */
	public void add(Runnable rr) {
		// The flag check shares a lock with RunThread's empty-check-and-exit. An add therefore
		// either lands before the thread exits or starts a new thread, and is never stranded.
		synchronized(runables) { //makes the add atomic - so we don't accidentally miss creating a run thread on exit
			runables.add(rr); //store of the runnable
			if (!running) { //need to create a new runner
				running = true; //set the running flag
				start();
			}
		}
	}
	
	private void start() {
		RunThread rt = new RunThread(); //create a thread to run
		rt.start();
	}
	
	private class RunThread extends Thread {
		/**
		 * Constructor.
		 *
		 */
		public RunThread() {
			setDaemon(true); //keep this from keeping the JVM alive
			setName("RPMrunner");
		}
		
		/**
		 * Executes all trigger functions in order added.
		 */
		public void run() {
			while (true) { //run continuously
				Object theLock = null;
				synchronized(runables) {
					// Clearing the flag and exiting happen in one locked step for the same reason.
					if (runables.size() == 0) { //all threads executed
						running = false; //flag that we need to start a new one later
						break; //break out of the while loop
					}
					else { //more threads to process. grab the first one on list
						theLock = runables.get(0); //grab the first executor
						runables.remove(0); //request is now presumably active.
					}
				}
				Runnable rr = (Runnable)theLock; //convert to a runnable
				
				// Runs outside the lock so add() can continue. Runnables execute one at a time in
				// the order queued.
				try {
					rr.run(); //run the triggered function.
				} catch (RuntimeException e) { //report it and keep draining the queue
					getUncaughtExceptionHandler().uncaughtException(this, e);
				}
			}
		}
	}
}
