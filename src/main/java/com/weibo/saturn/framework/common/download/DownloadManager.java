/*
 * Defines the contract of the app's download service, keyed by a namespace per business and an
 * info id per task. Callers register screen callbacks, create tasks with a url, save path, name
 * and an opaque extra object, then query tasks by space, state or id, and pause, resume or delete
 * them singly, all together, or by whole space. createTask returns a result object whose success
 * flag the tests poll until it is true. The tests then look up a created task by passing its url
 * to getDownloadInfo.
 */
package com.weibo.saturn.framework.common.download;

import com.weibo.saturn.framework.common.download.database.ApolloDownLoadInfo;
import com.weibo.saturn.framework.common.download.database.DownloadCreateResult;

import java.util.ArrayList;

public interface DownloadManager {

    /**
     * 添加callback到DownloadManager中
     */
    void addCallback(DownloadCallback callback);

    /**
     * 从DownloadManager中移除callback
     */
    void removeCallback(DownloadCallback callback);

    /**
     * @param nameSpace: 业务的唯一标识
     */
    DownloadCreateResult createTask(String nameSpace, String url, String savePath, String name, Object extraData);

    /**
     * 获取当期db中所有下载任务
     */
    ArrayList<ApolloDownLoadInfo> getAllDownloads();

    /**
     * 查询指定space下的所有任务
     */
    ArrayList<ApolloDownLoadInfo> getDownloadsInSpace(String space);

    /**
     * 获取某状态下的所有任务
     */
    ArrayList<ApolloDownLoadInfo> getDownloadsByState(String state);

    /**
     * 根据给定infoid返回一个下载任务
     */
    ApolloDownLoadInfo getDownloadInfo(String infoID);

    /**
     * 暂停某个下载
     */
    void pauseDownload(String infoId);

    /**
     * Pauses all downloads.
     */
    void pauseAll();

    /**
     * 恢复开始某个下载
     */
    void resumeDownload(String download);
    /**
     * 移除某个下载
     */
    void deleteDownload(String download);

    /**
     * 删除某个业务所有任务
     */
    void deleteSpace(String space);

}
