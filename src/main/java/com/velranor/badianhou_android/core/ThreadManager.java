/*
 * Lazily creates one process-wide fixed pool of five threads; tasks beyond five wait in the pool's
 * queue until a thread is free.
 */
package com.velranor.badianhou_android.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理
 */
public class ThreadManager {
	private static ThreadManager instance;
	private ExecutorService mExecutorService = Executors.newFixedThreadPool(5);

	private ThreadManager() {
	}

	public synchronized static ThreadManager getInstance() {
		if (instance == null) {
			instance = new ThreadManager();
		}
		return instance;
	}

	public ExecutorService getExecutorService() {
		return mExecutorService;
	}
}
