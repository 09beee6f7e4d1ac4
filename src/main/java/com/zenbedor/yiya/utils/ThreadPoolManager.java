/*
 * One shared pool of three threads runs addTask's tasks; further tasks wait in its queue until a
 * thread is free.
 */
package com.zenbedor.yiya.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {
	private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();
	private final ExecutorService pool = Executors.newFixedThreadPool(3);

	public static ThreadPoolManager getInstance() {
		return INSTANCE;
	}

	public void addTask(Runnable r) {
		pool.execute(r);
	}
}
