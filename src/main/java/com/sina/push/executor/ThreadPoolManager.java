/*
 * Shared executor reached through getInstance, which builds it lazily on first use through the
 * holder class; tasks passed to execute run on plain unnamed threads.
 */
package com.sina.push.executor;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager{
	ThreadPoolExecutor executor;  
	
    public ThreadPoolManager() {
    	// Two core threads, up to ten in all, and idle extras end after 10 s. When every thread is
    	// busy, tasks 1–2 start core threads, 3–7 fill the queue of five, 8–15 add threads, and
    	// the 16th runs on the caller's thread.
    	executor = new ThreadPoolExecutor(2, 10, 10, TimeUnit.SECONDS,  
                new ArrayBlockingQueue<Runnable>(5), new PoolThreadFactory(),  
                new ThreadPoolExecutor.CallerRunsPolicy());  
	}
    
  //获取单例
    public static synchronized ThreadPoolManager getInstance() {  
        return InstanceHolder.instance;  
    }  
    
    private static class InstanceHolder {  
         private final static ThreadPoolManager instance = new ThreadPoolManager();  
    }  
    
    public void execute(Runnable runnable) {  
        executor.execute(runnable);  
    }  

    private class PoolThreadFactory implements ThreadFactory {  
        @Override
        public Thread newThread(Runnable r) {  
            Thread thread = new Thread(r);   
            return thread;  
        }  
    } 
}
