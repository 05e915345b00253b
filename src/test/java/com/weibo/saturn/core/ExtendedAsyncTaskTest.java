/*
 * Checks that an ExtendedAsyncTask run through the ExecutorManager singleton does its work on a
 * worker thread and hands its result to onPostExecute, and that a cancel reaches onCancelled
 * instead. Probe records which thread ran it, what it delivered and whether it was cancelled. A
 * blocking Probe waits on a latch, so a cancel catches it before it can finish. waitFor polls the
 * task's status and idles the main looper each round, so callbacks posted to that looper get to
 * run.
 */
package com.weibo.saturn.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.weibo.saturn.core.common.exttask.AsyncUtils;
import com.weibo.saturn.core.common.exttask.ExecutorManager;
import com.weibo.saturn.core.common.exttask.ExtendedAsyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class ExtendedAsyncTaskTest {

    /**
     * Its fields are written by the task's threads and read by the test only after waitFor has
     * seen the task finish.
     */
    static class Probe extends ExtendedAsyncTask<String, Void, String> {
        final CountDownLatch release = new CountDownLatch(1);
        final boolean block;
        Thread worker;
        String result;
        boolean cancelled;

        Probe(boolean block) {
            this.block = block;
        }

        @Override
        protected String doInBackground(String... params) {
            worker = Thread.currentThread();
            // A blocking probe is held here until cancel(true) interrupts the worker, since no
            // shown code counts the latch down.
            if (block) {
                try {
                    release.await();
                } catch (InterruptedException e) {
                    // The interrupted run still returns a value, which the cancel test expects
                    // never to reach onPostExecute.
                    return "interrupted";
                }
            }
            // Needs at least one parameter set through setmParams; "done" becomes "DONE".
            return params[0].toUpperCase();
        }

        @Override
        protected void onPostExecute(String s) {
            result = s;
        }

        @Override
        protected void onCancelled() {
            cancelled = true;
        }
    }

    private static void waitFor(Probe task) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds; on a timeout it returns quietly and the
        // assertions fail instead.
        for (int i = 0; i < 500 && task.getStatus() != ExtendedAsyncTask.Status.FINISHED; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void runsOffTheMainThreadAndDeliversOnIt() throws Exception {
        Probe task = new Probe(false);
        // Parameters go in before execute, because doInBackground reads params[0].
        task.setmParams(new String[]{"done"});
        ExecutorManager.getInstance().execute(task, AsyncUtils.Business.LOW_IO);
        waitFor(task);
        assertNotSame(Looper.getMainLooper().getThread(), task.worker);
        assertEquals("DONE", task.result);
        assertFalse(task.cancelled);
    }

    @Test
    public void cancelDeliversOnCancelledInsteadOfTheResult() throws Exception {
        Probe task = new Probe(true);
        task.setmParams(new String[]{"late"});
        ExecutorManager.getInstance().execute(task);
        // Cancelling right after execute returns true because the blocking probe cannot have
        // finished yet.
        assertTrue(task.cancel(true));
        waitFor(task);
        assertTrue(task.cancelled);
        assertEquals(null, task.result);
    }
}
