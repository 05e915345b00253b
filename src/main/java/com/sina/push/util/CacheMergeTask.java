/*
 * Runnable that drains the stored log while holding the manager's shared monitor. It reads the
 * whole log file as UTF-8 text and parses it as one JSON object. It converts that object with
 * toMap and uploads any non-empty result. In debug builds it then appends the raw text to a second
 * file. Because truncateLocked runs after the try block, the log is cleared even when reading,
 * parsing or uploading throws.
 */
package com.sina.push.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Map;

import org.json.JSONObject;

import com.sina.push.datacenter.PushConfig;

/**
 * Reads the stored log, uploads its statistics and then truncates.
 */
class CacheMergeTask implements Runnable {
    final PushLogManager cache;

    CacheMergeTask(PushLogManager cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        synchronized (cache.lock) {
            File logFile = cache.resolveLogFile(true);
            FileLock fileLock = null;
            // Skip if the log file does not exist or is empty.
            if (logFile == null || logFile.length() <= 0) {
                return;
            }
            try {
                FileInputStream fin = new FileInputStream(logFile);
                InputStreamReader reader = new InputStreamReader(fin, "UTF-8");
                StringBuffer sb = new StringBuffer();
                // Reads one char at a time while the reader reports that input is ready. The
                // collected text must form a single JSON object, or the constructor throws and the
                // upload is skipped.
                while (reader.ready()) {
                    sb.append((char) reader.read());
                }
                reader.close();
                fin.close();
                JSONObject list = new JSONObject(sb.toString());

                // Turn the stored log into upload parameters.
                Map<String, String> params = cache.toMap(list);

                // Upload them if there are any.
                if (params != null && params.size() > 0) {
                    cache.sendToWeiboLog(params);
                }

                // Debug builds: append the log just read to the log file.
                if (PushConfig.debugEnabled) {
                    File file = cache.getLogFile();
                    if (file != null) {
                        FileOutputStream fos = new FileOutputStream(file, true);
                        FileChannel channel = fos.getChannel();
                        fileLock = channel.lock();
                        // The comma is written only when the file already has content, so the
                        // texts of successive merges build up joined by commas.
                        if (file.length() > 0) {
                            fos.write(",".getBytes());
                            fos.write(sb.toString().getBytes("UTF-8"));
                        } else {
                            fos.write(sb.toString().getBytes("UTF-8"));
                        }
                        fos.flush();
                        fos.close();
                    }
                }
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
            }
            // Truncate whether or not the upload succeeded.
            cache.truncateLocked();
        }
    }
}
