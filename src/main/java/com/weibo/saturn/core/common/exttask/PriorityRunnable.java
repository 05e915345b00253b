/*
 * Wraps a Runnable so it can sit in a priority queue, ordered by its priority field, which
 * defaults to 5.
 */
package com.weibo.saturn.core.common.exttask;

public class PriorityRunnable implements Comparable<Object>, java.lang.Runnable {
    private Runnable task;
    public int priority = 5;

    public PriorityRunnable(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.run();
    }

    @Override
    public int compareTo(Object o) {
        // Smaller values sort first, so priority 1 is taken before priority 5; an object of any
        // other type compares as equal.
        if (o instanceof ExtendedAsyncTask.PriorityTask) {
            return this.priority < ((ExtendedAsyncTask.PriorityTask) o).priority ? -1
                    : this.priority <= ((ExtendedAsyncTask.PriorityTask) o).priority ? 0 : 1;

        } else if (o instanceof PriorityRunnable) {
            return this.priority < ((PriorityRunnable) o).priority ? -1
                    : this.priority <= ((PriorityRunnable) o).priority ? 0 : 1;
        }
        return 0;


    }
}
