/*
 * Builds a TaskThreadPool sized for a Business kind, and treats null as HIGH_IO. Every pool queues
 * its work in a PriorityBlockingQueue, so each queued task must be Comparable, such as a
 * PriorityRunnable.
 */
package com.weibo.saturn.core.common.exttask;

import com.weibo.saturn.core.common.exttask.AsyncUtils.Business;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class ExecutorFactory {
	public static int maxPoolSize = 10;
	private static int cpuCount = 2;

	public static ExecutorFactory getInstance() { 
		// Refreshed on each call, so CPU pools created later use the current processor count;
		// before the first call it is 2.
		cpuCount = Runtime.getRuntime().availableProcessors();
		return InstanceHolder.instance;
	}

	/**
	 * 延迟初始化的单例持有类
	 *
	 */
	private static class InstanceHolder {
		private static final ExecutorFactory instance = new ExecutorFactory();
	}

	public TaskThreadPool create(Business b) {
		Business factory = b;
		if (factory == null) {
			factory = Business.HIGH_IO;
		}
		TaskThreadPool pool = null;
		switch (factory) {
		case LOW_IO:
			// PriorityBlockingQueue is unbounded and 10 is only its initial capacity, so offers
			// never fail and no threads are added beyond the core size.
			pool = new TaskThreadPool(maxPoolSize, 10, 60l,
					TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(10),
					factory);
			pool
					.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardOldestPolicy());
			MethodInvoker fallBackExector = new MethodInvoker();
			try {
				// Asks MethodInvoker to call allowCoreThreadTimeOut(true) by name, so idle core
				// threads end after the 60 second keep-alive; a failure is only printed and the
				// pool is still returned.
				fallBackExector.invokeMethod(pool, "allowCoreThreadTimeOut",
						new Class[] { boolean.class },
						new Object[] { true});
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			break;
		case CPU:
			// Fixed size of processors plus one; for example, 4 processors give 5 threads.
			pool = new TaskThreadPool(cpuCount + 1 , cpuCount + 1,
					0l, TimeUnit.MILLISECONDS,
					new PriorityBlockingQueue<Runnable>(), factory);
			break;
		case HIGH_IO:
			pool = new TaskThreadPool(5, 5, 0l, TimeUnit.MILLISECONDS,
					new PriorityBlockingQueue<Runnable>(), factory);
			break;
		default:
			pool = new TaskThreadPool(5, 5, 0l, TimeUnit.MILLISECONDS,
					new PriorityBlockingQueue<Runnable>(), factory);
			break;

		}
		return pool;
	}
}
