package com.weibo.saturn.framework.common.download.database;

/**
 * The outcome of creating a download task.
 */
public class DownloadCreateResult {
    public String url;
    public String infoId;
    public boolean success;
    public int state;
}
