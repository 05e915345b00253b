package com.sina.weibo.logsdk.upload;

import com.sina.weibo.logsdk.model.LogRecord;

/**
 * Hands analytics records to the log uploader's store.
 */
public class LogDispatcher {
    /**
     * The name, record and flush flag pass to LogUploader unchanged.
     */
    public static void dispatch(String name, LogRecord record, boolean flush) {
        LogUploader.upload(name, record, flush);
    }
}
