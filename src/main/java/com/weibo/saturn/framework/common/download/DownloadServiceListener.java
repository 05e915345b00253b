/*
 * Carries download service events to the manager: a single task's state, every task's state at
 * once, and byte counts for progress.
 */
package com.weibo.saturn.framework.common.download;

import com.weibo.saturn.framework.common.download.database.ApolloDownLoadInfo;

/**
 * The download service reports to the download manager through this.
 */
public interface DownloadServiceListener {
    void onStateChanged(String infoId, DownLoadState state);

    void onAllStateChanged(DownLoadState state);

    void onProgress(ApolloDownLoadInfo info, long totalSize, long downloadSize);
}
