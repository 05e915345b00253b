/*
 * Runs queued Intents as JobScheduler work items on a background AsyncTask, for subclasses that
 * implement onHandleWork. Callers use the static enqueueWork. Under a global lock it finds or
 * creates one JobEnqueuer per service component and schedules the Intent as a JobWorkItem. When
 * the system starts the job, onStartJob launches a WorkTask that dequeues items one at a time,
 * passes each Intent to onHandleWork and completes it, until the queue is empty or the task is
 * cancelled. The last job id enqueued is kept in a static field so onDestroy can cancel that job
 * as well as the running task.
 */
package com.sina.push.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.sina.push.util.Logger;

import java.util.HashMap;

public abstract class JobWorkService extends JobService {

    /**
     * Holds one enqueuer per target component and is shared by every subclass; it is read and
     * written only while holding lock.
     */
    final static HashMap<ComponentName, JobEnqueuer> enqueuers = new HashMap<ComponentName, JobEnqueuer>();
    final static Object lock = new Object();
    /**
     * Static, so every enqueueWork call overwrites it with the most recent id. onDestroy cancels
     * that id, and the initial 0 means nothing has been enqueued.
     */
    private static int jobId;
    /**
     * Set for each started job and reset to null by clearTask when the task ends or is cancelled.
     */
    private WorkTask workTask;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // cancel(true) may interrupt the worker thread, and the dequeue loop stops at its next
        // isCancelled check.
        if (workTask != null) {
            workTask.cancel(true);
        }
        // Zero is treated as "no job yet", so a job enqueued with id 0 is not cancelled here.
        if (jobId != 0) {
            JobScheduler js = (JobScheduler) getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (js != null) {
                js.cancel(jobId);
            }
        }
    }

    public static void enqueueWork(Context context, Class cls, int job, Intent work) {
        ComponentName componentName = new ComponentName(context, cls);
        enqueueWork(context, componentName, job, work);
    }

    /**
     * Throws for a null Intent. Through setJobId it also throws when the component already has an
     * enqueuer with a different id: enqueuing class A with 7 and then with 8 fails on the second
     * call.
     */
    public static void enqueueWork(Context context, ComponentName cn, int jobId, Intent work) {
        if (work == null) {
            throw new IllegalArgumentException("work must not be null");
        }
        synchronized (lock) {
            JobWorkService.jobId = jobId;
            JobEnqueuer je = ensureEnqueuer(context, cn, true, jobId);
            // This is a no-op for a freshly built enqueuer, but it is the id-mismatch check for
            // one reused from the map.
            je.setJobId(jobId);
            je.enqueue(work);
        }
    }

    @Override
    public boolean onStartJob(JobParameters mJobParameters) {
        // Returning true tells JobScheduler the job keeps running after this returns; it ends
        // through completed work items or jobFinished.
        workTask = new WorkTask(mJobParameters);
        workTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        return true;
    }



    @Override
    public boolean onStopJob(JobParameters params) {
        if (workTask != null) {
            workTask.cancel(true);
        }
        // Returning true asks JobScheduler to reschedule, so items left in the queue are delivered
        // again later.
        return true;
    }



    /**
     * Implement this method to do the work when the service is started
     *
     * @param intent
     */
    protected abstract void onHandleWork(Intent intent);

    /**
     * WorkTask used to process jobs
     */
    final class WorkTask extends AsyncTask<Void, Void, Void> {
        private final JobParameters params;
        final Object completionLock = new Object();

        WorkTask(JobParameters params) {
            this.params = params;
        }

        /**
         * A null from dequeueWork means the queue is empty and ends the loop. An exception thrown
         * by onHandleWork is printed, that item is not completed, and the loop goes on to the next
         * one.
         */
        protected Void processWork(Void... results) {
            // Process queued work until cancelled or the queue is empty
            JobWorkItem work = null;
            while (!isCancelled()) {
                try {
                    work = params.dequeueWork();
                    if (work == null) {
                        break;
                    }
                } catch (Exception e) {
                    Logger.logCriticalWithThrowable("Exception in JobWorkService:doInBackground mParams.dequeueWork()", e);
                }

                // This only logs; the item already dequeued is still handled, and the while test
                // ends the loop after it.
                if (isCancelled()) {
                    Logger.logDebug("JobService was cancelled with items still in the queue.  Attempting to service all items");
                }
                try {
                    if (work != null) {
                        onHandleWork(work.getIntent());
                        // Completion comes after handling, so an item whose handler throws never
                        // reaches completeWork.
                        completeItem(params, work);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
            return null;
        }

        /**
         * Serialized on completionLock. If completeWork throws, the job is ended with
         * jobFinished(params, false), which means no reschedule.
         */
        private void completeItem(JobParameters params, JobWorkItem work) {
            Logger.logDebug("work item completed");
            synchronized (completionLock) {
                if (params != null && work != null) {
                    try {
                        params.completeWork(work);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.logDebug("caller stopped when completeWork, ignore");
                        try {
                            if (this.params != null) {
                                Logger.logDebug("makesure job finished");
                                jobFinished(this.params, false);//默认不reschedule
                            }
                        } catch (Exception e1) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return processWork(voids);
        }

        @Override
        protected void onCancelled(Void s) {
            finishWork(s);
        }

        protected void finishWork(Void v) {

            // finishWork and onFinished both clear the reference, so the service drops the task
            // whether it ended normally or was cancelled.
            clearTask();
        }

        protected void onFinished(Void v) {

            clearTask();
        }

        @Override
        protected void onPostExecute(Void doThisAfter) {
            onFinished(doThisAfter);
        }
    }

    /**
     * Clear the JobService mTask
     */
    void clearTask() {

        workTask = null;
    }

    /**
     * Callers must hold lock because the map is a plain HashMap. When no entry exists and hasJobId
     * is false it throws; enqueueWork always passes true.
     */
    static JobEnqueuer ensureEnqueuer(Context context, ComponentName cn, boolean hasJobId, int jobId) {
        JobEnqueuer je = enqueuers.get(cn);
        if (je == null) {
            if (!hasJobId) {
                throw new IllegalArgumentException("Can't be here without a job id");
            }
            je = new JobEnqueuer(context, cn, jobId);
            enqueuers.put(cn, je);
        }
        return je;
    }

    /**
     * Enqueues work for a service through the JobScheduler
     */
    static final class JobEnqueuer {
        /**
         * Stays false until the first setJobId call; after that the id is fixed for this enqueuer.
         */
        boolean hasJobId;
        int jobId;
        private final JobInfo jobInfo;
        private final JobScheduler scheduler;

        JobEnqueuer(Context context, ComponentName cn, int jobId) {
            setJobId(jobId);
            // Built once with the constructor's id. An override deadline of 0 lets the system run
            // the job without waiting for any constraint.
            jobInfo = new JobInfo.Builder(jobId, cn)
                    .setOverrideDeadline(0)
                    .build();

            scheduler = (JobScheduler) context.getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        }

        void setJobId(int jobId) {
            if (!hasJobId) {
                hasJobId = true;
                this.jobId = jobId;
            } else if (this.jobId != jobId) {
                throw new IllegalArgumentException("Given job ID " + jobId
                        + " is different than previous " + this.jobId);
            }
        }

        void enqueue(Intent work) {
            try {
                // Any exception is printed and this Intent is dropped; the caller is not told.
                scheduler.enqueue(jobInfo, new JobWorkItem(work));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



}
