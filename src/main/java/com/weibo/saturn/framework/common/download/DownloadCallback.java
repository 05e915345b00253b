/*
 * Declares the screen-facing callback through which download state changes and progress, keyed by
 * info id, are delivered.
 */
package com.weibo.saturn.framework.common.download;

/**
 * The download manager reports to screens through this, on the main thread.
 */
public interface DownloadCallback {
    void onStateChanged(int state, String infoId);

    void onProgressChanged(int progress, String infoId, String title);
}
