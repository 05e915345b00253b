/*
 * Lets pool workers block while paused. awaitIfPaused reads the flag without locking as a fast
 * path, then checks it again in a loop while it waits on the resumed condition.
 */
package com.weibo.saturn.core.common.exttask;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 
 * 功能描述: 暂停线程池的开关
 *
 */
public class PauseGate {

	private boolean paused;

	private ReentrantLock lock = new ReentrantLock();

	private Condition resumed = lock.newCondition();

	
	public void awaitIfPaused() throws InterruptedException {
		if (paused) {
			lock.lock();
			try {
				while (paused) {
					resumed.await();
				}
			} finally {
				lock.unlock();
			}
		}
	}

	public boolean isPaused() {
		return paused;
	}
}
