/*
 * Holds one download command together with the download record it applies to; both are set in the
 * constructor and only read afterwards.
 */
package com.weibo.saturn.framework.common.download;

import com.weibo.saturn.framework.common.download.database.ApolloDownLoadInfo;

public class DownloadAction {
    private DownLoadActionType actionType;
    private ApolloDownLoadInfo info;

    public DownloadAction(DownLoadActionType action, ApolloDownLoadInfo info) {
        this.actionType = action;
        this.info = info;
    }

    public DownLoadActionType getActionType() {
        return actionType;
    }

    public ApolloDownLoadInfo getInfo() {
        return info;
    }

}
