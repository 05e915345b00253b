/*
 * Keeps an in-memory list of download records loaded from a database, accepts create, resume,
 * pause and delete requests by record id, and forwards them to a bound download service. While the
 * service is not bound, each request is stored as a pending action, and these are replayed in
 * order once the connection arrives. The service reports back through onStateChanged,
 * onAllStateChanged and onProgress. These update the list, the stored rows and the files, then
 * post messages to a main-thread handler that passes them to registered callbacks. After a task
 * stops, fails, succeeds or is deleted, the first PENDING record is started if none is in START.
 * The list stays null until the load task finishes, and create requests made before then fail.
 */
package com.weibo.saturn.framework.common.downloadimpl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.weibo.saturn.core.common.exttask.AsyncUtils;
import com.weibo.saturn.core.common.exttask.ExecutorManager;
import com.weibo.saturn.core.common.exttask.ExtendedAsyncTask;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.datebase.DatabaseProvider;
import com.weibo.saturn.framework.common.download.ApolloDownloadService;
import com.weibo.saturn.framework.common.download.DownLoadActionType;
import com.weibo.saturn.framework.common.download.DownLoadState;
import com.weibo.saturn.framework.common.download.DownloadAction;
import com.weibo.saturn.framework.common.download.DownloadController;
import com.weibo.saturn.framework.common.download.DownloadServiceListener;
import com.weibo.saturn.framework.common.download.DownloadCallback;
import com.weibo.saturn.framework.common.download.DownloadManager;
import com.weibo.saturn.framework.common.download.database.ApolloDownLoadDao;
import com.weibo.saturn.framework.common.download.database.ApolloDownLoadDataBase;
import com.weibo.saturn.framework.common.download.database.ApolloDownLoadInfo;
import com.weibo.saturn.framework.common.download.database.DownloadCreateResult;
import com.weibo.saturn.core.util.Logger;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 下载管理类
 */
 class DownloadManagerImpl implements DownloadServiceListener, DownloadManager {
    /**
     * 和service的绑定
     */
    private DownloadController downloadService;
    /**
     * Requests made while downloadService is null. DownloadServiceConnection replays them in
     * insertion order and then replaces the list with a new empty one.
     */
    private ArrayList<DownloadAction> pendingActions = new ArrayList<DownloadAction>();
    /**
     * Shared record list. It is null until LoadDownloadsTask finishes, then replaced by a fresh
     * list on each load and on delete-all. The lookup methods treat null as empty.
     */
    private ArrayList<ApolloDownLoadInfo> downloadInfos;
    /**
     * Callbacks keyed by their hashCode and held through soft references, so a callback the
     * collector clears is skipped by the handler. Two callbacks with the same hashCode share one
     * slot, and the later one replaces the earlier.
     */
    private HashMap<Integer, SoftReference<DownloadCallback>> listeners;

    @Override
    public DownloadCreateResult createTask(String nameSpace, String url, String savePath, String name,
                                           Object extraData) {
        // The object is serialized to JSON and stored as the task's extra data. No service class
        // is attached. The helpers below hand their first three values on as title, savePath and
        // url.
        return createDownloadWithJson(name, savePath, url, nameSpace, extraData, null);
    }

    /**
     * The record's url field is compared against DownloadName, so DownloadName is the duplicate
     * key and is also returned as result.url. Binding is requested first so the service may be
     * ready by the time the insert task finishes.
     */
    public DownloadCreateResult createDownloadTask(String url, String title, String DownloadName,
                                                   String space, String extraData, Class serviceClazz) {
        ensureServiceBound();
        DownloadCreateResult result = new DownloadCreateResult();
        result.url = DownloadName;
        // Non-null only when the list is loaded, DownloadName and title are non-empty, and no
        // record has this url yet. The returned record is already in downloadInfos.
        ApolloDownLoadInfo info = addDownloadInfo(url, title, DownloadName, space, extraData, serviceClazz);
        if (info != null) {
            //新下载任务
            CreateDownloadTask createDownloadTask = new CreateDownloadTask(info);
            // The row insert runs off the main thread. When the insert succeeds,
            // CreateDownloadTask either starts the download or queues a START.
            ExecutorManager.getInstance().execute(createDownloadTask, AsyncUtils.Business.LOW_IO);
            result.infoId = info.infoId;
            result.success = true;
            result.state = DownLoadState.CREATE.getState();
        } else {
            // A null info with a loaded list and non-empty key arguments means a duplicate. The
            // existing record's id and state are returned.
            if (downloadInfos != null && !TextUtils.isEmpty(DownloadName) && !TextUtils.isEmpty(title)) {
                //已存在就下载的任务
                for (ApolloDownLoadInfo downloadInfo : downloadInfos) {
                    if (downloadInfo.url.equals(DownloadName)) {
                        result.infoId = downloadInfo.infoId;
                        result.state = downloadInfo.state;
                        break;
                    }
                }
            } else {
                // Reached when the list is not yet loaded or DownloadName or title is empty.
                result.success = false;
                //未知错误
                result.infoId = "unKnow";
                result.state = DownLoadState.ERROR.getState();
            }
            // Success is false on both branches, so callers must read state to tell a duplicate
            // from an error.
            result.success = false;
        }
        return result;
    }

    /**
     * Arguments are passed on by position, so this method's DownloadName, url and title land in
     * createDownloadTask's url, title and DownloadName slots. The duplicate key is therefore this
     * method's title. Gson serializes the object to a JSON string that becomes extraData.
     */
    public DownloadCreateResult createDownloadWithJson(String DownloadName, String url,
                                                       String title, String space, Object object, Class serviceClazz) {
        Gson gson = new Gson();
        return createDownloadTask(DownloadName, url, title, space, gson.toJson(object), serviceClazz);
    }

    /**
     * 开始下载
     */
    @Override
    public void resumeDownload(String infoId) {
        // Empty ids return before any binding is attempted.
        if (TextUtils.isEmpty(infoId)) {
            return;
        }
        // Binding completes asynchronously through DownloadServiceConnection, so a request made
        // before the connection arrives goes to the pending queue.
        ensureServiceBound();
        ApolloDownLoadInfo info = null;
        // Linear search by infoId. An unknown id, or a list that is not loaded yet, makes the call
        // do nothing.
        if (downloadInfos != null && downloadInfos.size() > 0) {
            for (ApolloDownLoadInfo downloadInfo : downloadInfos) {
                if (downloadInfo.infoId.equals(infoId)) {
                    info = downloadInfo;
                    break;
                }
            }
        }
        if (info != null) {
            if (downloadService != null) {
                downloadService.startDownload(info);
            } else {
                // The queued START is replayed when the connection is made.
                enqueueAction(info, DownLoadActionType.START);
            }
        }
    }

    /**
     * 停止下载
     */
    @Override
    public void pauseDownload(String infoId) {
        if (TextUtils.isEmpty(infoId)) {
            return;
        }
        // Same lookup and queueing pattern as resumeDownload, with STOP in place of START.
        ensureServiceBound();
        ApolloDownLoadInfo info = null;
        if (downloadInfos != null && downloadInfos.size() > 0) {
            for (ApolloDownLoadInfo downloadInfo : downloadInfos) {
                if (downloadInfo.infoId.equals(infoId)) {
                    info = downloadInfo;
                    break;
                }
            }
        }
        if (info != null) {
            if (downloadService != null) {
                downloadService.stopDownload(info);
            } else {
                // A queued STOP runs after any actions queued before it, so the caller's order is
                // kept.
                enqueueAction(info, DownLoadActionType.STOP);
            }
        }
    }

    /**
     * 删除下载
     */
    @Override
    public void deleteDownload(String infoId) {
        if (TextUtils.isEmpty(infoId)) {
            return;
        }
        ensureServiceBound();
        ApolloDownLoadInfo info = null;
        if (downloadInfos != null && downloadInfos.size() > 0) {
            for (ApolloDownLoadInfo downloadInfo : downloadInfos) {
                if (downloadInfo.infoId.equals(infoId)) {
                    info = downloadInfo;
                    break;
                }
            }
        }
        // The DELETE here only reaches the service. The list entry, file and row are removed
        // later, when the service reports DELETE through onStateChanged().
        if (info != null) {
            if (downloadService != null) {
                downloadService.deleteDownload(info);
            } else {
                enqueueAction(info, DownLoadActionType.DELETE);
            }
        }
    }

    /**
     * 删除某个空间的下载
     */
    @Override
    public void deleteSpace(String space) {
        // Unlike the per-id methods, this needs no list lookup, so it works before the list is
        // loaded.
        ensureServiceBound();
        if (downloadService != null) {
            downloadService.deleteSpaceDownloads(space);
        } else {
            // A placeholder record carries only the space. The replay reads it back through
            // action.getInfo().space.
            ApolloDownLoadInfo info = new ApolloDownLoadInfo();
            info.setData(null, null, null, space, null, null);
            enqueueAction(info, DownLoadActionType.DELETE_SPACE);
        }
    }

    /**
     * No de-duplication is done. The same request queued twice is replayed twice.
     */
    private void enqueueAction(ApolloDownLoadInfo info, DownLoadActionType actionType) {
        DownloadAction action = new DownloadAction(actionType, info);
        pendingActions.add(action);
    }


    /**
     * 从数据库读取下载列表
     */
    @Override
    public void pauseAll() {
        // Loading runs in LoadDownloadsTask, which turns START, PENDING and CREATE rows into STOP
        // and replaces downloadInfos when done. Nothing is sent to the service here.
        LoadDownloadsTask loadDownloadsTask = new LoadDownloadsTask();
        ExecutorManager.getInstance().execute(loadDownloadsTask, AsyncUtils.Business.HIGH_IO);
    }

    /**
     * 注册下载回调
     */
    @Override
    public void addCallback(DownloadCallback callback) {
        // The map is created lazily, so removeCallback and the handler both check for null.
        if (listeners == null) {
            listeners = new HashMap<>();
        }
        listeners.put(callback.hashCode(), new SoftReference<>(callback));
    }

    @Override
    public void removeCallback(DownloadCallback callback) {
        if (listeners != null) {
            // Removal goes by hashCode, so it drops whichever callback currently holds that key.
            listeners.remove(callback.hashCode());
        }
    }

    /**
     * 获取全部下载列表
     */
    @Override
    public ArrayList<ApolloDownLoadInfo> getAllDownloads() {
        // Returns the live list rather than a copy, so callers share its state. Before loading
        // they get a new empty list that is not tracked.
        if (downloadInfos == null) {
            return new ArrayList<>();
        } else {
            return downloadInfos;
        }
    }

    /**
     * 当前列表没有时直接add，已存在则返回null
     */
    private ApolloDownLoadInfo addDownloadInfo(String url, String title, String DownloadName,
                                               String space, String extraData, Class serviceClazz) {
        if (downloadInfos != null && !TextUtils.isEmpty(DownloadName) && !TextUtils.isEmpty(title)) {
            ApolloDownLoadInfo useInfo = null;
            for (ApolloDownLoadInfo downloadInfo : downloadInfos) {
                // The loop does not break, so if several records share the url the last one is
                // kept. Any match stops the new record from being created.
                if (downloadInfo.url.equals(DownloadName)) {
                    useInfo = downloadInfo;
                }
            }
            if (useInfo == null) {
                //创建新下载
                useInfo = new ApolloDownLoadInfo();
                // setData receives the three strings in this method's parameter order.
                useInfo.setData(url, title, DownloadName, space, extraData, serviceClazz);
                downloadInfos.add(useInfo);
                return useInfo;
            }
        }
        return null;
    }

    /**
     * Only downloadService is tested, so each call made before the connection arrives issues its
     * own bindService with a new connection object.
     */
    private void ensureServiceBound() {
        if (downloadService == null) {
            Intent intent = new Intent();
            intent.putExtra("checkState", true);
            // 通过Intent唯一标识要绑定的服务
            intent.setClass(ApolloApplication.getContext(), ApolloDownloadService.class);
            ApolloApplication.getContext()
                    .bindService(intent, new DownloadServiceConnection(), Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * 更新下载状态并通知界面
     */
    @Override
    public void onStateChanged(String infoId, DownLoadState downloadState) {
        // Each branch updates the matching records in place and posts a state message. STOP,
        // DELETE, SUCCESS and ERROR then try to start the next PENDING record.
        switch (downloadState) {
            case START:
                for (ApolloDownLoadInfo info : downloadInfos) {
                    if (info.infoId.equals(infoId)) {
                        info.state = DownLoadState.START.getState();
                        sendStateMessage(info.infoId, info.state);
                    }
                }
                break;
            case PENDING:
                for (ApolloDownLoadInfo info : downloadInfos) {
                    if (info.infoId.equals(infoId)) {
                        info.state = DownLoadState.PENDING.getState();
                        sendStateMessage(info.infoId, info.state);
                    }
                }
                break;
            case STOP: {
                for (ApolloDownLoadInfo info : downloadInfos) {
                    if (info.infoId.equals(infoId)) {
                        info.state = DownLoadState.STOP.getState();
                        sendStateMessage(info.infoId, info.state);
                    }
                }
                startNextPending();
                break;
            }
            case DELETE: {
                Iterator<ApolloDownLoadInfo> iter = downloadInfos.iterator();
                // If the database or DAO is missing, the method returns early. In that case no
                // message is sent and no next task is started.
                ApolloDownLoadDataBase dataBase = ApolloApplication.getSysCore()
                        .getAppService(DatabaseProvider.class).getDatabase(ApolloDownLoadDataBase.class, "apolloDownLoad");
                if (dataBase == null) {
                    return;
                }
                ApolloDownLoadDao dao = dataBase.getDownLoadDao();
                if (dao == null) {
                    return;
                }
                while (iter.hasNext()) {
                    ApolloDownLoadInfo downLoadInfo = iter.next();
                    if (downLoadInfo.infoId.equals(infoId)) {
                        // Removing through the list is followed at once by break, so iteration
                        // never continues past the structural change.
                        downloadInfos.remove(downLoadInfo);
                        deleteFile(downLoadInfo.savePath);
                        dao.delete(downLoadInfo);
                        break;
                    }
                }
                // The DELETE message carries an empty id, so callbacks learn that a record was
                // deleted but not which one.
                sendStateMessage("", DownLoadState.DELETE.getState());
                startNextPending();
                break;
            }
            case SUCCESS:
                for (ApolloDownLoadInfo info : downloadInfos) {
                    if (info.infoId.equals(infoId)) {
                        info.state = DownLoadState.SUCCESS.getState();
                        // extraObject is cleared before the record is put into the broadcast.
                        info.extraObject = null;
                        sendStateMessage(info.infoId, info.state);
                        sendSuccessBroadcast(info);
                    }
                }
                startNextPending();
                break;
            case ERROR:
                for (ApolloDownLoadInfo info : downloadInfos) {
                    if (info.infoId.equals(infoId)) {
                        info.state = DownLoadState.ERROR.getState();
                        sendStateMessage(info.infoId, info.state);
                    }
                }
                startNextPending();
                break;
            default:
                break;
        }
    }

    private void sendSuccessBroadcast(ApolloDownLoadInfo info) {

        // setPackage limits delivery to this app's own package. The whole record and its space
        // travel as extras.
        Intent downloadIntent = new Intent("com.syrenor.saturn.download.success");
        downloadIntent.putExtra("downloadInfo", info);
        downloadIntent.setPackage(ApolloApplication.getContext().getPackageName());
        downloadIntent.putExtra("space", info.space);
        ApolloApplication.getContext().sendBroadcast(downloadIntent);
        Logger.log("download", "下载成功发送广播");
    }

    /**
     * A what value of 0 marks a state message for the handler, and the Bundle carries downloadId
     * and state.
     */
    private void sendStateMessage(String infoId, int state) {
        Message msg = new Message();
        msg.what = 0;
        Bundle bundle = new Bundle();
        bundle.putString("downloadId", infoId);
        bundle.putInt("state", state);
        msg.setData(bundle);
        // Posting to the main-looper handler means callbacks always run on the main thread,
        // whichever thread the service reports from.
        handler.sendMessage(msg);
    }

    @Override
    public void onAllStateChanged(DownLoadState downloadState) {
        // Before the list is loaded there is nothing to update.
        if (downloadInfos == null) {
            return;
        }
        switch (downloadState) {
            // STOP only changes states in memory. No message is posted and no row is updated.
            case STOP://停止全部下载
                Iterator<ApolloDownLoadInfo> iterator = downloadInfos.iterator();
                while (iterator.hasNext()) {
                    ApolloDownLoadInfo downLoadInfo = iterator.next();
                    downLoadInfo.state = DownLoadState.STOP.getState();
                }
                break;
            case DELETE: {
                //delete all downloads
                deleteAllFiles();
                downloadInfos = new ArrayList<>();
                //数据库删除所有
                ApolloDownLoadDataBase dataBase = ApolloApplication.getSysCore()
                        .getAppService(DatabaseProvider.class).getDatabase(ApolloDownLoadDataBase.class, "apolloDownLoad");
                // This dereferences the database and DAO without the null checks used in
                // onStateChanged().
                dataBase.getDownLoadDao().deleteAll();
                break;
            }
            default:
                break;
        }
    }

    /**
     * service绑定成功回调
     */
    private class DownloadServiceConnection implements ServiceConnection {

        /**
         * Stores the service, registers this manager as its listener, then replays pendingActions
         * in queue order.
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ApolloDownloadService.DownloadBinder downloadBinder = (ApolloDownloadService.DownloadBinder) service;
            downloadService = downloadBinder.getService();
            downloadBinder.setListener(DownloadManagerImpl.this);
            if (pendingActions != null && pendingActions.size() > 0) {
                //命令未下载，开始所需依次下载
                for (DownloadAction action : pendingActions) {
                    // Dispatch uses the action type's numeric value. 0 starts, 1 stops, 2 deletes
                    // a record, 3 calls deleteCurrentDownload, 4 deletes a space, 5 calls
                    // pauseDownload and 6 calls resumeDownload.
                    switch (action.getActionType().getValue()) {
                        case 0:
                            downloadService.startDownload(action.getInfo());
                            break;
                        case 1:
                            downloadService.stopDownload(action.getInfo());
                            break;
                        case 2:
                            downloadService.deleteDownload(action.getInfo());
                            break;
                        case 3:
                            downloadService.deleteCurrentDownload();
                            break;
                        case 4:
                            downloadService.deleteSpaceDownloads(action.getInfo().space);
                            break;
                        case 5:
                            downloadService.pauseDownload();
                            break;
                        case 6:
                            downloadService.resumeDownload();
                            break;
                        default:
                            break;
                    }
                }
            }
            // Replacing the list after the replay drops the replayed actions, so a later
            // reconnection does not run them again.
            pendingActions = new ArrayList<>();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Clearing the field makes later requests queue again and makes ensureServiceBound
            // bind again.
            downloadService = null;
        }

        @Override
        public void onBindingDied(ComponentName name) {

        }
    }

    @Override
    public void onProgress(ApolloDownLoadInfo downLoadInfo, long progress, long totalSize) {
        // A what value of 1 marks a progress message for the handler.
        Message msg = new Message();
        msg.what = 1;
        Bundle bundle = new Bundle();
        bundle.putString("downloadTitle", downLoadInfo.title);
        bundle.putString("downloadId", downLoadInfo.infoId);
        // The percentage comes from the info's own fields, not the progress and totalSize
        // arguments. For example, 512 * 100 / 2048 gives 25. A totalSize of 0 or less reports
        // 0.
        bundle.putInt("progress", downLoadInfo.totalSize > 0
                ? (int) (downLoadInfo.downloadSize * 100 / downLoadInfo.totalSize) : 0);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Runs on the main looper. A what of 0 delivers a state change and a what of 1 delivers
     * progress to every callback still referenced.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 0:
                    if (listeners == null) {
                        return;
                    }
                    String downloadId = bundle.getString("downloadId");
                    int state = bundle.getInt("state");
                    for (SoftReference<DownloadCallback> ref : listeners.values()) {
                        // Entries whose referent has been cleared are skipped, but they stay in
                        // the map.
                        if (ref != null && ref.get() != null) {
                            ref.get().onStateChanged(state, downloadId);
                        }
                    }
                    break;
                case 1:
                    if (listeners == null) {
                        return;
                    }
                    String downloadid = bundle.getString("downloadId");
                    String downloadTitle = bundle.getString("downloadTitle");
                    int progressValue = bundle.getInt("progress");
                    for (SoftReference<DownloadCallback> ref : listeners.values()) {
                        if (ref != null && ref.get() != null) {
                            ref.get().onProgressChanged(progressValue, downloadid, downloadTitle);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 读取已经存储的所有的下载列表，查看状态，并停止正在下载的对象
     */
    private class LoadDownloadsTask extends ExtendedAsyncTask {

        @Override
        protected Object doInBackground(Object[] data) {
            return loadAll(data);
        }

        @Override
        protected void onPostExecute(Object downLoadInfoList) {
            // The background result is cast back to the record list type.
            handleLoaded((ArrayList<ApolloDownLoadInfo>) downLoadInfoList);
        }

        protected ArrayList<ApolloDownLoadInfo> loadAll(Object... param) {
            ApolloDownLoadDataBase dataBase = ApolloApplication.getSysCore()
                    .getAppService(DatabaseProvider.class).getDatabase(ApolloDownLoadDataBase.class, "apolloDownLoad");
            ApolloDownLoadDao dao = dataBase.getDownLoadDao();
            ArrayList<ApolloDownLoadInfo> downloads = (ArrayList<ApolloDownLoadInfo>) dao.queryAll();
            for (ApolloDownLoadInfo info : downloads) {
                //将正在下载的全部停止
                if (info.state == DownLoadState.START.getState()
                        || info.state == DownLoadState.PENDING.getState()
                        || info.state == DownLoadState.CREATE.getState()) {
                    info.state = DownLoadState.STOP.getState();
                }
                // The file length on disk replaces the stored progress. For example, a 2048-byte
                // file with totalSize 2048 becomes SUCCESS whatever state was stored. A missing
                // file leaves the stored sizes as they were.
                File downLoadFile = new File(info.savePath);
                if (downLoadFile.exists()) {
                    info.downloadSize = downLoadFile.length();
                    info.hasDownSize = info.downloadSize;
                    if (info.downloadSize == info.totalSize) {
                        info.state = DownLoadState.SUCCESS.getState();
                    }
                }
            }
            return downloads;
        }

        protected void handleLoaded(ArrayList<ApolloDownLoadInfo> downloads) {
            super.onPostExecute(downloads);
            // A fresh list is always installed, left empty if the query gave null. This is the
            // point where the manager switches from not loaded to loaded.
            downloadInfos = new ArrayList<>();
            if (downloads != null) {
                downloadInfos.addAll(downloads);
            }
        }
    }

    /**
     * 没有正在下载的任务时开始下一个等待中的任务
     */
    public void startNextPending() {
        // At most one record is started per call, and only when none is in START. The first
        // PENDING record in list order is chosen.
        boolean hasStart = false;
        for (ApolloDownLoadInfo downLoadInfo : downloadInfos) {
            if (downLoadInfo.state == DownLoadState.START.getState()) {
                hasStart = true;
                break;
            }
        }
        if (hasStart) {
            return;
        }
        for (ApolloDownLoadInfo downLoadInfo : downloadInfos) {
            if (downLoadInfo.state == DownLoadState.PENDING.getState()) {
                // Calls the service directly without queueing, so it expects downloadService to be
                // bound.
                downloadService.startDownload(downLoadInfo);
                break;
            }
        }
    }


    /**
     * 异步保存数据
     */
    private class CreateDownloadTask extends ExtendedAsyncTask {

        /**
         * The same record object that addDownloadInfo put into downloadInfos. It is inserted here
         * and then started.
         */
        ApolloDownLoadInfo info;

        public CreateDownloadTask(ApolloDownLoadInfo info) {
            this.info = info;
        }

        @Override
        protected Object doInBackground(Object[] data) {
            return insertInfo(data);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((Boolean) result);
        }

        protected Boolean insertInfo(Object... param) {

            ApolloDownLoadDataBase dataBase = ApolloApplication.getSysCore()
                    .getAppService(DatabaseProvider.class).getDatabase(ApolloDownLoadDataBase.class, "apolloDownLoad");
            // A missing database or DAO yields false. The record then stays in memory and is not
            // started.
            if (dataBase == null) {
                return false;
            }
            ApolloDownLoadDao dao = dataBase.getDownLoadDao();
            if (dao == null) {
                return false;
            }
            dao.insert(info);
            return true;
        }

        protected void handleResult(Boolean result) {
            super.onPostExecute(result);
            // If the service is not bound yet, a START is queued so the connection replay starts
            // the download.
            if (result) {
                if (downloadService == null) {
                    DownloadAction downloadAction = new DownloadAction(DownLoadActionType.START, info);
                    pendingActions.add(downloadAction);
                } else {
                    downloadService.startDownload(info);
                }
            }
        }
    }

    private void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    private void deleteAllFiles() {
        // Walks the current list, so it must run before downloadInfos is replaced.
        for (ApolloDownLoadInfo info : downloadInfos) {
            File file = new File(info.savePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    @Override
    public ApolloDownLoadInfo getDownloadInfo(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Searches a copy of the list by the stored url field. Returns null when url is empty
            // or no record matches.
            ArrayList<ApolloDownLoadInfo> downloadInfoList = new ArrayList<>(getAllDownloads());
            for (ApolloDownLoadInfo downLoadInfo : downloadInfoList) {
                if (url.equals(downLoadInfo.url)) {
                    return downLoadInfo;
                }
            }
        }
        return null;
    }

    /**
     * 获取空间中已下载完成的项目
     */
    @Override
    public ArrayList<ApolloDownLoadInfo> getDownloadsInSpace(String space) {
        // Only SUCCESS records in the given space are returned. equals is called on space, so
        // space must be non-null.
        if (downloadInfos != null) {
            ArrayList<ApolloDownLoadInfo> downloadInfoList = new ArrayList<>();
            for (ApolloDownLoadInfo info : downloadInfos) {
                if (info.state == DownLoadState.SUCCESS.getState() && space.equals(info.space)) {
                    downloadInfoList.add(info);
                }
            }
            return downloadInfoList;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * 获取空间中未下载完成的项目
     */
    @Override
    public ArrayList<ApolloDownLoadInfo> getDownloadsByState(String space) {
        // Filters by space, not by an arbitrary state. It returns every non-SUCCESS record in the
        // space, the complement of getDownloadsInSpace.
        if (downloadInfos != null) {
            ArrayList<ApolloDownLoadInfo> downloadInfoList = new ArrayList<>();
            for (ApolloDownLoadInfo info : downloadInfos) {
                if (info.state != DownLoadState.SUCCESS.getState() && space.equals(info.space)) {
                    downloadInfoList.add(info);
                }
            }
            return downloadInfoList;
        } else {
            return new ArrayList<>();
        }
    }
}
