/*
 * Lazily creates one shared two-thread pool on first use, runs submitted tasks on it, and on
 * shutdown interrupts running work and drops the pool.
 */
package com.autonavi.indoor2d.sdk.request;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Thread pool, asynchronous request manager.
 * 
 */
public class ThreadPoolUtils {
	private static ExecutorService mIndoorThreadPool;

	public static ExecutorService getThreadPool() {
		if (mIndoorThreadPool == null) {
			synchronized (ExecutorService.class) {
				if (mIndoorThreadPool == null) {
					mIndoorThreadPool = Executors.newFixedThreadPool(2);
				}
			}
		}
		return mIndoorThreadPool;
	}
	
	public static void execute(Runnable runnable) {
		getThreadPool().execute(runnable);
	}
	
	/**
	 * Close asynchronous thread pool<br>
	 */
	public static void showdown() {
		if (mIndoorThreadPool != null) {
			mIndoorThreadPool.shutdownNow();
			// Clearing the field makes the next execute call build a fresh pool, since a shut-down
			// executor rejects new tasks.
			mIndoorThreadPool = null;
		}
	}
}
