/*
 * Runs one download at a time as a bound service: clients get this object as a DownloadController
 * through DownloadBinder, register one DownloadServiceListener, and receive state and progress
 * callbacks. currentInfoId and downloadInfo mark the active download. startDownload fills them and
 * starts a request, while stop, delete, success and failure clear them. DownloadTarget receives
 * the request's callbacks, turns received byte counts into absolute offsets for resumed downloads,
 * and writes the total size and final state to the apolloDownLoad Room database through
 * DatabaseProvider.
 */
package com.weibo.saturn.framework.common.download;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.weibo.saturn.core.base.BaseService;
import com.weibo.saturn.framework.common.datebase.DatabaseProvider;
import com.weibo.saturn.framework.common.download.database.ApolloDownLoadDao;
import com.weibo.saturn.framework.common.download.database.ApolloDownLoadDataBase;
import com.weibo.saturn.framework.common.download.database.ApolloDownLoadInfo;
import com.weibo.saturn.framework.common.network.IRequestParam;
import com.weibo.saturn.framework.common.network.IRequestService;
import com.weibo.saturn.framework.common.network.impl.RequestCancelable;
import com.weibo.saturn.framework.common.network.impl.RequestParam;
import com.weibo.saturn.framework.common.network.target.FileTarget;

import java.io.File;

public class ApolloDownloadService extends BaseService implements DownloadController {

    private RequestCancelable requestCancelable;
    private String currentInfoId;
    /**
     * Only one listener is held; a later setListener replaces it.
     */
    private DownloadServiceListener listener;
    private ApolloDownLoadInfo downloadInfo;
    private DownloadBinder binder;

    @Override
    public void handleGlobalThrowable(Throwable throwable) {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!intent.getBooleanExtra("checkState", false)) {
            initState();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void initState() {


    }


    @Override
    public IBinder onBind(Intent intent) {
        // The binder is created once and the same instance is returned to every client.
        if (binder == null) {
            binder = new DownloadBinder();
        }

        return binder;
    }


    public class DownloadBinder extends Binder {
        public DownloadController getService() {
            return ApolloDownloadService.this;
        }

        public void setListener(DownloadServiceListener serviceListener) {
            listener = serviceListener;
        }

    }

    private void startRequest() {
        IRequestService requestService = getAppService(IRequestService.class);
        RequestParam.Builder builder = new RequestParam.Builder(this);
        builder.setShortUrl(downloadInfo.url);
        builder.setRequestType(IRequestParam.RequestType.GET);
        builder.defaultHostEnable(false);
        builder.setNeedIntercept(false);
        builder.addExtParam("downLoadData", downloadInfo.extras);
        // The interceptor class is loaded by name and built with its public no-argument
        // constructor; if that fails, the error is logged and the request goes on without it.
        if (!TextUtils.isEmpty(downloadInfo.interceptClass)) {
            try {
                builder.addRequestIntercept((DownloadInterceptor) Class.forName(downloadInfo.interceptClass).getConstructor().newInstance());
            } catch (Exception e) {
                Log.v("zxs", "拦截器初始化异常" + e.toString());
            }
        }
        // Both sizes known means earlier progress was stored, so the request resumes with a Range
        // header: for downloadSize 1000 and totalSize 5000 it sends bytes=1000-5000. hasDownSize
        // is set first because DownloadTarget reads it as its starting offset.
        if (downloadInfo.downloadSize != -1 && downloadInfo.totalSize != -1) {
            downloadInfo.hasDownSize = downloadInfo.downloadSize;
            builder.addHeader("Range", "bytes=" + downloadInfo.downloadSize + "-" + downloadInfo.totalSize);
        } else {
            // Otherwise the download starts from byte zero and its stored progress is reset.
            downloadInfo.downloadSize = -1;
            downloadInfo.hasDownSize = 0;
        }
            requestCancelable = requestService.request(builder.build(), new DownloadTarget(downloadInfo));
    }

    @Override
    public Context getSourceContext() {
        return getBaseContext();
    }

    @Override
    public void startDownload(ApolloDownLoadInfo info) {

        // Only an idle service starts a request; a second download while one is active is only
        // reported as PENDING and is not stored here.
        if (TextUtils.isEmpty(currentInfoId)) {
            currentInfoId = info.infoId;
            downloadInfo = info;
            startRequest();
            if (listener != null) {
                listener.onStateChanged(info.infoId, DownLoadState.START);
            }
        } else {
            if (listener != null) {
                listener.onStateChanged(info.infoId, DownLoadState.PENDING);
            }
        }
    }

    @Override
    public void stopDownload(ApolloDownLoadInfo info) {
        if (downloadInfo != null && info != null) {
            String infoId = downloadInfo.infoId;
            // State is cleared, the request cancelled and STOP sent only when the ids match.
            if (infoId.equals(info.infoId)) {
                downloadInfo = null;
                currentInfoId=null;
                if (requestCancelable != null) {
                    requestCancelable.cancelRequest();
                }

                if (listener != null) {
                    listener.onStateChanged(info.infoId, DownLoadState.STOP);
                }
            }
        }
    }

    @Override
    public void pauseDownload() {
        // Pause cancels the request but leaves currentInfoId and downloadInfo set.
        if (requestCancelable != null) {
            requestCancelable.cancelRequest();
        }
        if (listener != null) {
            listener.onAllStateChanged(DownLoadState.STOP);
        }
    }

    @Override
    public void resumeDownload() {
        // Resume only notifies the listener with START for all items; no request is issued here.
        if (listener != null) {
            listener.onAllStateChanged(DownLoadState.START);
        }
    }

    @Override
    public void deleteDownload(ApolloDownLoadInfo info) {
        // The request is cancelled only when the deleted item is the active one, but DELETE is
        // reported for the given id in every case.
        if (downloadInfo != null && downloadInfo.infoId.equals(info.infoId)) {
            downloadInfo = null;
            currentInfoId = null;
            if (requestCancelable != null) {
                requestCancelable.cancelRequest();
            }
        }
        if (listener != null) {
            listener.onStateChanged(info.infoId, DownLoadState.DELETE);
        }
    }

    @Override
    public void deleteCurrentDownload() {
        // Cancels the request and reports DELETE for all items without clearing currentInfoId or
        // downloadInfo.
        if (requestCancelable != null) {
            requestCancelable.cancelRequest();
        }
        if (listener != null) {
            listener.onAllStateChanged(DownLoadState.DELETE);
        }
    }

    @Override
    public void deleteSpaceDownloads(String space) {
        String spaceName = space;
        // An empty or null space maps to the default space name, and the active request is
        // cancelled only when it belongs to that space; DELETE is reported for all items either
        // way.
        if (TextUtils.isEmpty(space)) {
            spaceName = "ApolloDefaultDownloadSpace";
        }
        if (downloadInfo != null) {
            if (spaceName.equals(downloadInfo.space)) {
                if (requestCancelable != null) {
                    requestCancelable.cancelRequest();
                }
            }
        }

        if (listener != null) {
            listener.onAllStateChanged(DownLoadState.DELETE);
        }
    }

    /**
     * Callback target for one request; the bytes already on disk when the request began are fixed
     * in startOffset at construction.
     */
    private class DownloadTarget extends FileTarget {
        private String pendingInfoId;
        private long startOffset;

        @Override
        public void onRequestSuccess(File object) {
            onDownloadSuccess(object);
        }

        @Override
        public void onRequestSuccessBg(File object) {

            persistDownloadSuccess(object);

        }
        public DownloadTarget(ApolloDownLoadInfo info) {
            startOffset = info.hasDownSize;
        }

        /**
         * Clears the active download before notifying, keeping the id in pendingInfoId so the
         * listener still gets the finished item's id.
         */
        public void onDownloadSuccess(File file) {
            // State is reset whether or not a listener is set.
            pendingInfoId = currentInfoId;
            currentInfoId = null;
            downloadInfo = null;
            if (listener != null) {
                listener.onStateChanged(pendingInfoId, DownLoadState.SUCCESS);
            }
        }

        /**
         * Needs downloadInfo still set, so it must run before onDownloadSuccess clears it; it
         * marks the record SUCCESS and saves it through the DAO.
         */
        public void persistDownloadSuccess(File file) {
            super.onRequestSuccessBg(file);
            ApolloDownLoadDao downLoadDao = getAppService(DatabaseProvider.class).
                    getDatabase(ApolloDownLoadDataBase.class, "apolloDownLoad").getDownLoadDao();
            downloadInfo.state = DownLoadState.SUCCESS.getState();
            downLoadDao.update(downloadInfo);
        }

        @Override
        public String getFilePath() {
            // Returns null when no download is active.
            if (downloadInfo != null) {
                return downloadInfo.savePath;
            }
            return null;
        }

        @Override
        public void onFailure(Exception e) {
            // The id is saved before the fields are cleared so ERROR can still name the failed
            // item.
            String infoId = currentInfoId;
            currentInfoId = null;
            downloadInfo = null;
            if (listener != null) {
                listener.onStateChanged(infoId, DownLoadState.ERROR);
            }
        }

        @Override
        protected void onDownloading(long currentSize, long totalSize) {
            super.onDownloading(currentSize, totalSize);
            // currentSize counts only this request's bytes; adding startOffset gives the absolute
            // position, so 200 new bytes after an offset of 1000 report 1200.
            downloadInfo.downloadSize = currentSize + startOffset;
            if (listener != null) {
                listener.onProgress(downloadInfo, downloadInfo.totalSize, downloadInfo.downloadSize);
            }
        }

        @Override
        protected void onDownloading(int progress) {
            super.onDownloading(progress);
        }

        @Override
        protected void totalSize(long totalSize) {
            super.totalSize(totalSize);
            // The server's total is stored and saved to the database only while it is still
            // unknown (-1), so a resumed download keeps its first total.
            if (downloadInfo.totalSize == -1) {
                downloadInfo.totalSize = totalSize;
                getAppService(DatabaseProvider.class).getDatabase(ApolloDownLoadDataBase.class, "apolloDownLoad").getDownLoadDao().update(downloadInfo);
            }

        }

        @Override
        protected long getSeekStart() {
            return startOffset;
        }
    }


}
