package com.sina.weibo.logsdk.upload;

import com.google.gson.stream.JsonWriter;
import com.sina.weibo.logsdk.model.LogRecord;
import com.sina.weibo.logsdk.utils.Logger;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;

/**
 * Log files under files/logsdk: records are appended, one JSON object a line, to current.log;
 * getNextFile closes it as a numbered file that waits there until it is marked uploaded.
 */
public class LogStore {
    private final File dir;

    public LogStore(File dir) {
        this.dir = dir;
        // An existing directory is fine; the result of mkdirs is not checked.
        dir.mkdirs();
    }

    public synchronized void write(LogRecord record) {
        StringWriter text = new StringWriter();
        try {
            JsonWriter writer = new JsonWriter(text);
            writer.beginObject();
            record.writeTo(writer);
            writer.endObject();
            // Closing flushes the whole object into text before anything touches the file.
            writer.close();
            // Opened in append mode, so each record adds one line to current.log.
            FileWriter out = new FileWriter(new File(dir, "current.log"), true);
            out.write(text + "\n");
            out.close();
        } catch (IOException e) {
            // A record that fails to write is dropped, not retried.
            Logger.error("log not stored", e);
        }
    }

    /**
     * The oldest waiting file; when none waits, the current file closes and becomes the next.
     */
    public synchronized File getNextFile() {
        File next = oldest();
        File current = new File(dir, "current.log");
        // An empty current.log is not rotated, so null means there is nothing to send.
        if (next == null && current.length() > 0) {
            // Millisecond names of equal length sort by string comparison in time order, which
            // oldest() relies on.
            next = new File(dir, System.currentTimeMillis() + ".log");
            current.renameTo(next);
        }
        return next;
    }

    private File oldest() {
        File[] files = dir.listFiles();
        File oldest = null;
        for (int i = 0; files != null && i < files.length; i++) {
            // current.log is still being written, so it is never returned as a waiting file.
            if (!files[i].getName().equals("current.log")
                    && (oldest == null || files[i].getName().compareTo(oldest.getName()) < 0)) {
                oldest = files[i];
            }
        }
        return oldest;
    }

    public String readContent(File file) {
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            // Reads the whole file into memory; the length is cast to int.
            byte[] bytes = new byte[(int) file.length()];
            in.readFully(bytes);
            in.close();
            return new String(bytes, "UTF-8");
        } catch (IOException e) {
            // Returns null on any read failure, so callers must check before sending.
            return null;
        }
    }

    /**
     * Deleting the file is what takes it out of the queue.
     */
    public synchronized void markUploaded(File file) {
        file.delete();
    }

    /**
     * A failed file stays and is sent again by the next upload.
     */
    public void markFailed(File file) {
        Logger.debug(LogStore.class.getSimpleName(), "kept for a later upload: " + file.getName());
    }
}
