/*
 * Process-wide registry that hands out one TaskThreadPool per Business kind and creates each pool
 * through ExecutorFactory the first time it is asked for. The constructor builds the HIGH_IO pool
 * up front. The execute overloads route each task to the pool for the given kind, and use HIGH_IO
 * when no kind is given.
 */
package com.weibo.saturn.core.common.exttask;

import com.weibo.saturn.core.common.exttask.AsyncUtils.Business;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ExecutorManager {
	private static ExecutorManager instance;
	private boolean ready = false;
	private ArrayList<TaskThreadPool> executors = new ArrayList<TaskThreadPool>();
	private ReadWriteLock lock = new ReentrantReadWriteLock();
	private Lock readLock = lock.readLock();
	private Lock writeLock = lock.writeLock();
	
	private ExecutorManager(){
		createExecutor(Business.HIGH_IO);
	}
	
	public static ExecutorManager getInstance() {
		if (instance == null) {

			synchronized (ExecutorManager.class) {
				if (instance == null) {
					instance = new ExecutorManager();
				}
			}
		}
		return instance;
	}

	public void execute(ExtendedAsyncTask task){
		task.execute(getExecutor(Business.HIGH_IO));
	}
	
	public void execute(ExtendedAsyncTask task, Business b){
		task.execute(getExecutor(b));
	}

	

	public void execute(Runnable runnable) {
		// The Runnable is wrapped because the pool's priority queue orders its elements by
		// compareTo, and a plain Runnable is not Comparable.
		PriorityRunnable priorityRunnable = new PriorityRunnable(runnable);
		getExecutor(Business.HIGH_IO).execute(priorityRunnable);
	}
	
	public TaskThreadPool getExecutor(Business b){
		if(b==null){
			b = Business.HIGH_IO;
		}
		if (executors != null){
			try{
				writeLock.lock();
				// Returns the first pool whose kind matches; the finally block still releases the
				// lock on this early return.
				for (TaskThreadPool executor : executors) {
					if (executor.getBusiness().equals(b)) {
						return executor;
					}
				}
			}finally{
				writeLock.unlock();
			}
		}
		// When no pool matches, a new one is created and appended to the list.
		return createExecutor(b);
	}
	
	/**
	 * 创建一个线程池并加入列表
	 */
	private TaskThreadPool createExecutor(Business b){

		TaskThreadPool executor = ExecutorFactory.getInstance().create(b);
		try{
			writeLock.lock();
			executors.add(executor);
		}finally{
			writeLock.unlock();
		}
		return executor;
	}
}
