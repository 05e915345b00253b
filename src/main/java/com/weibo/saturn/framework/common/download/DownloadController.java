/*
 * Operations the download service offers its manager: exposing its context, starting, stopping or
 * deleting one task, pausing and resuming, deleting the current task, and deleting every task of a
 * space.
 */
package com.weibo.saturn.framework.common.download;

import android.content.Context;

import com.weibo.saturn.framework.common.download.database.ApolloDownLoadInfo;

/**
 * What the download service does for the download manager.
 */
public interface DownloadController {
    Context getSourceContext();

    void startDownload(ApolloDownLoadInfo info);

    void stopDownload(ApolloDownLoadInfo info);

    void pauseDownload();

    void resumeDownload();

    void deleteDownload(ApolloDownLoadInfo info);

    void deleteCurrentDownload();

    void deleteSpaceDownloads(String space);
}
