package com.sina.push.util;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import org.json.JSONObject;

import com.sina.push.datacenter.PushConfig;

/**
 * Appends one record to the on-disk log (debug builds only).
 */
class FileCacheWriteTask implements Runnable {
    final PushLogManager cache;
    final ConnectionStats item;

    FileCacheWriteTask(PushLogManager cache, ConnectionStats item) {
        this.cache = cache;
        this.item = item;
    }

    @Override
    public void run() {
        // All reads and writes of the log and counters go through cache.lock, so this task never
        // interleaves with a flush, merge or reset.
        synchronized (cache.lock) {
            JSONObject record = cache.recordContent(item);

            // Nothing to record.
            if (record == null) {
                return;
            }

            // Release builds never write to disk; just truncate.
            if (!PushConfig.debugEnabled) {
                cache.truncateLocked();
                return;
            }

            // Debug builds: persist the record to the on-disk log.
            FileLock fileLock = null;
            FileOutputStream fos = null;
            try {
                File logFile = cache.getLogFile();
                // The truncate runs before the null check, so the cache is cut even when there is
                // no log file to append to.
                cache.truncateLocked();
                if (logFile == null) {
                    return;
                }
                fos = new FileOutputStream(logFile, true);
                FileChannel channel = fos.getChannel();
                // The channel lock holds off other processes for the write; it is released in
                // finally, and the stream is closed there after it.
                fileLock = channel.lock();
                cache.writeLogFile(logFile, item, false, record);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fileLock != null) {
                    try {
                        fileLock.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
