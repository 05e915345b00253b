/*
 * Runs one doInBackground call inside a FutureTask wrapped in a PriorityTask, so executor queues
 * that order by priority can sort it. mStatus goes from PENDING to RUNNING in execute. It becomes
 * FINISHED only inside the runnable that postFinish sends to the main thread, and that runnable is
 * also the only place that calls onPostExecute or onCancelled. The callable and cancel can both
 * post a finish, and the FINISHED check lets only the first one deliver.
 */
package com.weibo.saturn.core.common.exttask;

import android.os.Handler;
import android.os.Looper;

import com.weibo.saturn.core.util.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An AsyncTask that runs on the executor it is given (ExecutorManager's priority pools):
 * onPreExecute on the caller's thread, doInBackground on the pool, then onPostExecute or
 * onCancelled on the main thread.
 */
public abstract class ExtendedAsyncTask<Params, Progress, Result> {

    public enum Status {
        PENDING, RUNNING, FINISHED
    }

    /**
     * Bound to the main looper, so callbacks land on the main thread whatever thread posts them.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private volatile Status mStatus = Status.PENDING;
    private final AtomicBoolean mCancelled = new AtomicBoolean();
    /**
     * Read by the callable on the pool thread; set it through setmParams before execute.
     */
    private Params[] mParams;
    private final FutureTask<Result> mFuture;
    /**
     * Copied into the PriorityTask at execute, so a change after that does not move the queued
     * task.
     */
    public int priority = 5;

    public ExtendedAsyncTask() {
        mFuture = new FutureTask<Result>(new Callable<Result>() {
            @Override
            public Result call() {
                Result result = null;
                try {
                    // Checked here because the flag can be set just before the future itself is
                    // cancelled; a cancelled task skips doInBackground and finishes with null.
                    if (!isCancelled()) {
                        result = doInBackground(mParams);
                    }
                } catch (RuntimeException e) {
                    // Logged; the task still finishes with a null result, which callers treat as
                    // a failure.
                    Logger.logException(e);
                } finally {
                    // Placed in finally so a finish is posted on every path, even for an Error
                    // that the catch above lets through.
                    postFinish(result);
                }
                return result;
            }
        });
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }

    public void setmParams(Params[] params) {
        mParams = params;
    }

    public final Status getStatus() {
        return mStatus;
    }

    public final boolean isCancelled() {
        return mCancelled.get();
    }

    /**
     * A task that has not started yet finishes through onCancelled without running.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        // The flag is set before the future is cancelled, so the finish runnable already sees it
        // and picks onCancelled.
        mCancelled.set(true);
        boolean cancelled = mFuture.cancel(mayInterruptIfRunning);
        // Posts only after execute. If a running callable also posts from its finally, the
        // FINISHED check lets just the first runnable deliver.
        if (cancelled && mStatus == Status.RUNNING) {
            postFinish(null);
        }
        return cancelled;
    }

    /**
     * Runs the task with the params given through setmParams; a task runs once.
     */
    public final ExtendedAsyncTask<Params, Progress, Result> execute(Executor executor) {
        if (mStatus != Status.PENDING) {
            throw new IllegalStateException("Cannot execute task: the task is " + mStatus);
        }
        mStatus = Status.RUNNING;
        // Runs before the task is queued, so it completes before doInBackground can start.
        onPreExecute();
        executor.execute(new PriorityTask(mFuture, priority));
        return this;
    }

    private void postFinish(final Result result) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (mStatus == Status.FINISHED) {
                    return;
                }
                mStatus = Status.FINISHED;
                if (isCancelled()) {
                    onCancelled();
                } else {
                    onPostExecute(result);
                }
            }
        });
    }

    /**
     * The runnable a pool queues; lower priorities run first, as for PriorityRunnable.
     */
    public static class PriorityTask implements Runnable, Comparable<Object> {
        public int priority;
        private final Runnable task;

        public PriorityTask(Runnable task, int priority) {
            this.task = task;
            this.priority = priority;
        }

        @Override
        public void run() {
            task.run();
        }

        @Override
        public int compareTo(Object o) {
            int other;
            if (o instanceof PriorityTask) {
                other = ((PriorityTask) o).priority;
            } else if (o instanceof PriorityRunnable) {
                other = ((PriorityRunnable) o).priority;
            } else {
                // Objects of any other type compare as equal.
                return 0;
            }
            // For example, priority 3 against 5 gives -1, so the task with 3 sorts ahead.
            return priority < other ? -1 : (priority == other ? 0 : 1);
        }
    }
}
