package com.rennovio.metasys.dataaccess;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A single thread pool instance that can be used for all Data Access APIs.  APIs should execute
 * their work in their own dedicated "manager" class so that the execution can be more easily
 * scoped.
 * 
 *
 */
public class DataAccessThreadPool {
	private LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
	/**
	 * Core size 2 with an unbounded LinkedBlockingQueue: the pool never grows past two threads,
	 * because extra threads are only created when the queue rejects a task, so the maximum of 5
	 * and the 10 second keep-alive never apply.
	 */
	private ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 5, 10, TimeUnit.SECONDS, queue);
	private static DataAccessThreadPool instance = null;
	
	private DataAccessThreadPool() {
		// Nothing to do
	}
	
	/**
	 * Lazily created under the class lock, so concurrent first calls still get one shared pool.
	 */
	public static synchronized DataAccessThreadPool getInstance() {
		if (instance == null) {
			instance = new DataAccessThreadPool();
		}
		
		return instance;
	}
	
	public <T> Future<T> submit(Callable<T> callable) {
		return executor.submit(callable);
	}
	
	public <T> Future<T> submit(Runnable runnable, T response) {
		return executor.submit(runnable, response);
	}
	
	public Future<?> submit(Runnable runnable) {
		return executor.submit(runnable);
	}
}
