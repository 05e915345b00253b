/*
 * Runnable that resets a ConnectionStats instance under the manager's shared monitor, so the reset
 * cannot interleave with the flush, merge or write tasks.
 */
package com.sina.push.util;

/**
 * Resets the connection statistics under the log lock.
 */
class CacheRefreshTask implements Runnable {
    final PushLogManager cache;
    final ConnectionStats item;

    CacheRefreshTask(PushLogManager cache, ConnectionStats item) {
        this.cache = cache;
        this.item = item;
    }

    @Override
    public void run() {
        synchronized (cache.lock) {
            item.reset();
        }
    }
}
