/*
 * ThreadPoolExecutor tagged with a Business kind, which also names its threads. Each worker stops
 * at a PauseGate before every task. Delayed and repeating submissions go through one static
 * HandlerThread that all pools share, and timing statistics are kept in an AsyncTaskDataRecord.
 * Scheduled commands are wrapped in PriorityRunnable before they reach the priority queue.
 */
package com.weibo.saturn.core.common.exttask;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.weibo.saturn.core.common.exttask.AsyncUtils.Business;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 
 * 功能描述: 线程池
 *
 */
class TaskThreadPool extends ThreadPoolExecutor {
    public static final HandlerThread scheduleThread = new HandlerThread(
            "asyntask schedule handler");
    private Business business = Business.HIGH_IO;
    private PauseGate pauseGate;

    private AsyncTaskDataRecord record = new AsyncTaskDataRecord();
 
    private final ThreadFactory threadFactory;
    private final ThreadGroup threadGroup;

    public TaskThreadPool(int corePoolSize, int maximumPoolSize,
                          long keepAliveTime, TimeUnit unit,
                          BlockingQueue<Runnable> workQueue, Business b) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        this.business = b;
        this.pauseGate = new PauseGate();
        // One thread group per pool; threads are named after the kind plus a counter that starts
        // at 1, for example HIGH_IO#1, then HIGH_IO#2.
        this.threadGroup = new ThreadGroup("Group # " + b.name());
        this.threadFactory = new ThreadFactory() {

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(threadGroup, r,
                        b.name()  + "#" + counter.getAndIncrement());
            }

            private final AtomicInteger counter = new AtomicInteger(1);

        };

        this.setThreadFactory(threadFactory);
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        try {
            // The worker thread waits here while the pool is paused; if it is interrupted, the
            // stack trace is printed and the task still runs.
            pauseGate.awaitIfPaused();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        super.beforeExecute(t, r);
    }

    protected synchronized void onPause() {
    }

    /**
     * 延迟执行
     */
    public void executeDelayed(final Runnable command, long delay,
                               TimeUnit unit) {
        // The first scheduling call from any pool starts the shared schedule thread; getLooper
        // then waits until its looper is ready.
        if (scheduleThread.getState() == Thread.State.NEW) {
            scheduleThread.start();
        }
        Handler handler = new Handler(scheduleThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                TaskThreadPool.this.execute(new PriorityRunnable(command));
                super.handleMessage(msg);
            }

        };
        // Fires once, after the delay converted to milliseconds.
        handler.sendEmptyMessageDelayed(0, unit.toMillis(delay));
    }

    /**
     * 重复执行
     */
    public void executeRepeating(final Runnable command, long initialDelay, final long delay,
                                 final TimeUnit unit) {
        if (scheduleThread.getState() == Thread.State.NEW) {
            scheduleThread.start();
        }

        Handler handler = new Handler(scheduleThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                TaskThreadPool.this.execute(new PriorityRunnable(command));
                super.handleMessage(msg);
                // The next run is scheduled only after the gate is unpaused. This loop runs on the
                // shared schedule thread, so the scheduled messages of every pool wait behind it.
                while(pauseGate.isPaused()){

                }
                // The delay counts from this submission, not from when the command finishes,
                // because execute only queues the command.
                sendEmptyMessageDelayed(0, unit.toMillis(delay));
            }

        };
        handler.sendEmptyMessageDelayed(0, unit.toMillis(initialDelay));
    }

 
    public Business getBusiness() {
        return business;
    }


    public synchronized void recordExecution(long time) {
        // The earliest time passed in becomes the pool's start time.
        if(time < record.getThreadPoolStartTime()){
            record.setThreadPoolStartTime(time);
        }
        // time is a start timestamp in milliseconds: time 1000 at a current time of 1250 gives
        // taskTime 250, which then updates min and max. The resume time is the current time minus
        // the earliest start.
        long taskTime = System.currentTimeMillis() - time;
        AsyncTaskDataRecord trecord = record;
        trecord.setTaskExecuteTime(taskTime);

            if(taskTime > trecord.getMaxExecuteTime()){
                trecord.setMaxExecuteTime(taskTime);
            }

            if(taskTime < trecord.getMinExecuteTime()){
                trecord.setMinExecuteTime(taskTime);
            }
        long other = System.currentTimeMillis() - trecord.getThreadPoolStartTime()  ;
        trecord.setTotalResumeTime(other);
        trecord.setTotalExecuteTime(
                trecord.getTotalExecuteTime() + taskTime);
    }

}
