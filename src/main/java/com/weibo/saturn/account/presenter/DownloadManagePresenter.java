/*
 * Presents the current user's downloads. It loads them from the download service, decodes each
 * row's attached feed item, and drives a list with a delete mode, a selected-size label and a
 * storage bar. setView() must come before start(), which hands the adapter to the view and then
 * loads. The list reloads after a deletion and when the service reports a finished or deleted
 * download. Size-change events only redraw. The view's buttons map onConfirm to select-all and
 * onCancel to deleting the checked rows.
 */
package com.weibo.saturn.account.presenter;

import com.weibo.saturn.core.util.AppUtils;
import android.app.Dialog;
import android.os.Environment;
import android.os.StatFs;

import com.google.gson.Gson;
import com.sina.weibo.account.AccountManager;
import com.weibo.saturn.account.adapter.DownloadAdapter;
import com.weibo.saturn.account.datasource.DownloadSizeChange;
import com.weibo.saturn.core.event.EventBus;
import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.core.common.exttask.AsyncUtils;
import com.weibo.saturn.core.common.exttask.ExecutorManager;
import com.weibo.saturn.core.common.exttask.ExtendedAsyncTask;
import com.weibo.saturn.feed.model.FeedItem;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.download.DownLoadState;
import com.weibo.saturn.framework.common.download.DownloadCallback;
import com.weibo.saturn.framework.common.download.DownloadManager;
import com.weibo.saturn.framework.common.download.database.ApolloDownLoadInfo;
import com.weibo.saturn.framework.utils.DialogUtils;
import com.weibo.saturn.framework.widget.pulltorefresh.PullRefreshAdapter;

import java.io.File;
import java.util.ArrayList;

public class DownloadManagePresenter implements DeleteDialogContract.ConfirmView, DownloadCallback {
    private DownloadManageView view;
    private ApolloContext pageContext;
    private DownloadAdapter adapter;
    /**
     * True while the list shows check marks for deletion; loadData() resets it to false.
     */
    private boolean selectMode;
    private DownloadManager downloadService;
    private Dialog dialog;

    public DownloadManagePresenter(ApolloContext pageContext) {
        selectMode = false;
        this.pageContext = pageContext;
    }

    public void setView(DownloadManageView view) {
        this.view = view;
    }

    @Override
    public void start() {
        // The service is fetched here and not in the constructor, so loadData() and
        // updateStorageInfo() need start() to have run first.
        downloadService = ApolloApplication.getSysCore().getAppService(DownloadManager.class);
        downloadService.addCallback(this);
        EventBus.getInstance().register(this);
        adapter = new DownloadAdapter(pageContext);
        adapter.setListener(new PullRefreshAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ApolloDownLoadInfo info = adapter.getItem(position);
                if (info == null) {
                    return;
                }
                // The cast relies on loadData() having filled extraObject from the row's JSON
                // extras.
                final FeedItem item = (FeedItem) info.extraObject;
                // In delete mode a tap only toggles the check mark. Otherwise a running or pending
                // download is paused, and any other state is resumed.
                if (item.deleteModel) {
                    item.deleteCheck = !item.deleteCheck;
                    adapter.notifyDataSetChanged();
                    updateSelectionInfo();
                } else {
                    if (info != null) {
                        if (info.state == DownLoadState.START.getState() || info.state == DownLoadState.PENDING.getState()) {
                            downloadService.pauseDownload(info.infoId);
                        } else {
                            downloadService.resumeDownload(info.infoId);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onItemLongClick(int position) {

            }
        });
        view.setAdapter(adapter);

        loadData();
    }

    public void loadData() {
        String uid = AccountManager.getInstance().getUid();

        // Rows are requested with the logged-in user's uid.
        final ArrayList<ApolloDownLoadInfo> downloads = downloadService.getDownloadsByState(uid);
        Gson gson = new Gson();
        for (ApolloDownLoadInfo info : downloads) {
            // The JSON extras are decoded into a FeedItem with Gson only when the row has no
            // object yet, and the result is cached on the row.
            if (info.extraObject == null) {
                FeedItem item = gson.fromJson(info.extras, FeedItem.class);
                info.extraObject = item;
            }
        }

        adapter.setData(downloads);
        if (adapter.getItemCount() == 0) {
            view.showEmpty();
        } else {
            view.showNormal();
        }

        // Each reload leaves delete mode and hides the delete bar, even if the user was selecting
        // rows.
        selectMode = false;
        adapter.setDeleteMode(selectMode);
        view.setDeleteVisible(selectMode);

        updateStorageInfo();
    }

    public void toggleSelectMode() {
        // Delete mode can't be entered on an empty list.
        if (adapter.getItemCount() == 0) {
            return;
        }
        selectMode = !selectMode;
        adapter.setDeleteMode(selectMode);
        view.setDeleteVisible(selectMode);
        updateSelectionInfo();
    }

    /**
     * Sums totalSize over the checked rows and shows it on the delete button. A sum of zero or
     * less leaves the plain label. For example, checked rows of 10 MB and 5 MB put the formatted
     * 15 MB in the label.
     */
    private void updateSelectionInfo() {
        if (!selectMode) {
            view.setDeleteText("");
        }

        long sizeSelected = 0;
        for (ApolloDownLoadInfo info : adapter.getDownloads()) {
            final FeedItem item = (FeedItem) info.extraObject;
            if (item.deleteCheck) {
                sizeSelected += info.totalSize;
            }
        }
        if (sizeSelected <= 0) {
            view.setDeleteText("");
        } else {
            view.setDeleteText(AppUtils.formatSize(sizeSelected));
        }
    }

    /**
     * 全选/全不选
     */
    @Override
    public void onConfirm() {
        adapter.toggleAllChecked();
        updateSelectionInfo();
    }

    /**
     * 删除所有选中的条目
     */
    @Override
    public void onCancel() {
        // Deletion goes ahead only if at least one row is checked; otherwise the tap does nothing.
        boolean hasChecked = false;

        for (ApolloDownLoadInfo info : adapter.getDownloads()) {
            final FeedItem item = (FeedItem) info.extraObject;
            if (item.deleteCheck) {
                hasChecked = true;
                break;
            }
        }

        if (!hasChecked) {
            return;
        }

        // Any earlier progress dialog is closed before the field is replaced, so none is left
        // showing without a reference.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = DialogUtils.createProgressDialog(pageContext.getSourceContext());
        dialog.show();

        DeleteSelectedTask task = new DeleteSelectedTask();
        // The deletes run off the main thread on the low-IO pool. The dialog stays up until
        // onPostExecute.
        ExecutorManager.getInstance().execute(task, AsyncUtils.Business.LOW_IO);
    }

    /**
     * Undoes both registrations made in start(). The null check covers a call made before start().
     */
    public void unregister() {
        EventBus.getInstance().unregister(this);
        if (downloadService != null) {
            downloadService.removeCallback(this);
        }
    }

    /**
     * Otto subscriber. It redraws the rows, the empty state and the storage bar, without reloading
     * data from the service.
     */
    @com.squareup.otto.Subscribe
    public void sizeChange(DownloadSizeChange change) {
        adapter.notifyDataSetChanged();
        if (adapter.getItemCount() == 0) {
            view.showEmpty();
        } else {
            view.showNormal();
        }
        updateStorageInfo();
    }

    /**
     * Used space is the sum of downloadSize over all downloads, with -1 counted as 0. Free space
     * and the percent come from the external storage file system. For example, 1000 available of
     * 4000 total blocks of 4096 bytes gives 4096000*100/16384000 = 25, the free share.
     */
    private void updateStorageInfo() {
        long sizeUsed = 0;
        final ArrayList<ApolloDownLoadInfo> all = downloadService.getAllDownloads();
        for (ApolloDownLoadInfo download : all) {
            sizeUsed += (download.downloadSize == -1 ? 0 : download.downloadSize);
        }

        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        long totalBlocks = stat.getBlockCount();
        long availableSize = availableBlocks * blockSize;

        int percent = (int) (availableSize * 100 / (totalBlocks * blockSize));

        String text = "已占用空间" + AppUtils.formatSize(sizeUsed) + "，可用空间" + AppUtils.formatSize(availableSize);

        view.setStorageInfo(text, percent);
    }

    @Override
    public void onStateChanged(int state, String infoId) {
        // Only finished or deleted downloads trigger a reload; other state changes are ignored
        // here.
        if (state == DownLoadState.SUCCESS.getState() || state == DownLoadState.DELETE.getState()) {
            loadData();
        }
    }

    @Override
    public void onProgressChanged(int state, String infoId, String errMsg) {

    }

    /**
     * Deletes every checked row through the download service in the background. Back on the main
     * thread it closes the dialog, reloads, and posts DownloadSizeChange, which this presenter's
     * sizeChange also receives.
     */
    private class DeleteSelectedTask extends ExtendedAsyncTask<Object, Object, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... params) {
            ArrayList<ApolloDownLoadInfo> dlS = new ArrayList<>();
            ArrayList<ApolloDownLoadInfo> downloads = adapter.getDownloads();
            if (downloads != null) {
                for (ApolloDownLoadInfo info : downloads) {
                    final FeedItem item = (FeedItem) info.extraObject;
                    if (item.deleteCheck) {
                        dlS.add(info);
                    }
                }

                if (dlS.size() > 0) {
                    DownloadManager manager = ApolloApplication.getSysCore().getAppService(DownloadManager.class);
                    for (ApolloDownLoadInfo info : dlS) {
                        manager.deleteDownload(info.infoId);
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // loadData() runs before the event is posted, so sizeChange redraws the reloaded list.
            loadData();
            EventBus.getInstance().post(new DownloadSizeChange());
        }
    }
}
