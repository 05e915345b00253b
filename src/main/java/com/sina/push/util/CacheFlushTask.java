/*
 * Runnable that rewrites the resolved log file from a ConnectionStats snapshot. It holds the
 * manager's shared monitor, opens the file for overwrite, takes an exclusive channel lock and
 * hands the file to writeLogFile. Failures are printed, and the lock and stream are released in
 * finally.
 */
package com.sina.push.util;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * Writes the in-memory counters to the disk log.
 */
class CacheFlushTask implements Runnable {
    final PushLogManager cache;
    final ConnectionStats item;

    CacheFlushTask(PushLogManager cache, ConnectionStats item) {
        this.cache = cache;
        this.item = item;
    }

    @Override
    public void run() {
        synchronized (cache.lock) {
            File logFile = cache.resolveLogFile(true);
            if (logFile == null) {
                return;
            }
            FileLock fileLock = null;
            FileOutputStream fos = null;
            try {
                // Opening with append set to false empties the file at once, before the lock below
                // is taken.
                fos = new FileOutputStream(logFile, false);
                FileChannel channel = fos.getChannel();
                // This exclusive lock holds off other processes, while the monitor above only
                // orders threads within this JVM.
                fileLock = channel.lock();
                cache.writeLogFile(logFile, this.item, true, null);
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
