/*
 * Runs AsyncTask work on one shared thread pool instead of the platform default executor. The
 * first executeTask call creates the pool lazily. Later tasks of any subclass reuse it through the
 * static executor field.
 */
package com.weibo.saturn.account.common;

import android.os.AsyncTask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class MultiTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * Pool sizes follow the processor count; with 4 processors the core size is 5 and the maximum
     * is 7.
     */
    public static final int CORE_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CORE_COUNT + 1;
    private static final int MAX_POOL_SIZE = CORE_COUNT + 3;
    /**
     * Because the queue holds up to 1024 tasks, the pool only grows past its core size after the
     * queue fills. With the default ThreadPoolExecutor policy, submissions are rejected once the
     * queue is full and all maximum threads are busy.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(1024);
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            Thread t = new Thread(runnable, "ApolloMultiTask #" + this.counter.getAndIncrement());
            // Priority 1 is Thread.MIN_PRIORITY, so these workers yield to normal-priority
            // threads.
            t.setPriority(1);
            return t;
        }
    };
    public static Executor executor = null;


    public MultiTask() {
    }

    /**
     * An AsyncTask instance can be executed only once, so each call needs a new MultiTask.
     */
    public void executeTask(Params... params) {
        if (executor == null) {
            initExecutor();
        }
        super.executeOnExecutor(executor, params);
    }

    /**
     * Each call assigns a new pool, so tasks already submitted stay on the previous one.
     */
    public static void initExecutor() {
        executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 10L, TimeUnit.SECONDS, workQueue, threadFactory);
    }
}
