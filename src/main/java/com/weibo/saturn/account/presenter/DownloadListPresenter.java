/*
 * Drives the downloaded-videos screen. start registers with the EventBus and as a DownloadManager
 * callback, attaches a DownloadedAdapter and loads the user's downloads on a LOW_IO background
 * task; the result fills the adapter, leaves edit mode and updates the storage line. A tap either
 * toggles an item's delete check or plays the local file, and deletion runs on a background task
 * behind a progress dialog and then reloads. Download SUCCESS/DELETE states and DownloadSizeChange
 * events also reload. setView must be called before start, and unregister undoes both
 * registrations.
 */
package com.weibo.saturn.account.presenter;

import com.weibo.saturn.core.util.AppUtils;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;

import com.google.gson.Gson;
import com.sina.weibo.account.AccountManager;
import com.weibo.saturn.account.adapter.DownloadedAdapter;
import com.weibo.saturn.account.datasource.DownloadSizeChange;
import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.core.common.exttask.AsyncUtils;
import com.weibo.saturn.core.common.exttask.ExecutorManager;
import com.weibo.saturn.core.common.exttask.ExtendedAsyncTask;
import com.weibo.saturn.core.event.EventBus;
import com.weibo.saturn.core.router.Router;
import com.weibo.saturn.feed.model.FeedItem;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.datebase.DatabaseProvider;
import com.weibo.saturn.framework.common.download.DownLoadState;
import com.weibo.saturn.framework.common.download.DownloadCallback;
import com.weibo.saturn.framework.common.download.DownloadManager;
import com.weibo.saturn.framework.common.download.database.ApolloDownLoadDataBase;
import com.weibo.saturn.framework.common.download.database.ApolloDownLoadInfo;
import com.weibo.saturn.framework.utils.DialogUtils;
import com.weibo.saturn.framework.widget.pulltorefresh.PullRefreshAdapter;
import com.weibo.saturn.video.model.MediaDataObject;

import java.util.ArrayList;

public class DownloadListPresenter implements DownloadListContract.View2,DownloadCallback {

    /**
     * Must be set through setView before start, since every callback writes to it.
     */
    private DownloadListView view;
    private ApolloContext host;

    private DownloadedAdapter adapter;

    /**
     * Whether checkboxes are shown; toggleEditMode flips it and every completed load sets it back
     * to false.
     */
    private boolean editMode = false;
    /**
     * At most one dialog at a time: a showing one is dismissed before it is replaced, and
     * DeleteTask dismisses it when done.
     */
    private Dialog progressDialog;

    public DownloadListPresenter(ApolloContext apolloContext) {
        this.host = apolloContext;
    }

    public void setView(DownloadListView view) {
        this.view = view;
    }

    @Override
    public void start() {
        // Needed for the @Subscribe sizeChange method to receive events; unregister reverses it.
        EventBus.getInstance().register(this);

        adapter = new DownloadedAdapter(host);
        view.setAdapter(adapter);

        DownloadManager downloadManager = ApolloApplication.getSysCore().getAppService(DownloadManager.class);


        downloadManager.addCallback(this);
        // The size of this list drives the count on the go-to-downloading button; a null list
        // counts as 0 and hides the button.
        ArrayList<ApolloDownLoadInfo> listInfos = downloadManager.getDownloadsByState(AccountManager.getInstance().getUid());
        int count = listInfos == null ? 0 : listInfos.size();
        if (count == 0) {
            view.hideDownloadButton();
        } else {
            view.showDownloadCount(count);
        }


        // Loading is asynchronous, so the adapter stays empty until LoadTask.onLoaded runs.
        reloadDownloads();

        adapter.setListener(new PullRefreshAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ApolloDownLoadInfo info = adapter.getItem(position);
                // Entries without a parsed FeedItem do nothing on tap.
                if (info != null && info.extraObject != null) {
                    FeedItem item = (FeedItem) info.extraObject;
                    // For an item flagged deleteModel, a tap only toggles its check and recomputes
                    // the size summary instead of playing it.
                    if (item.deleteModel) {
                        item.deleteCheck = !item.deleteCheck;
                        adapter.notifyDataSetChanged();
                        refreshDeleteSummary();
                    } else {
                        openVideo(info);

                        // Marks the entry watched and writes it to the "apolloDownLoad" database
                        // on the calling thread, then redraws the list.
                        info.wheatherWatch = true;
                        ApolloApplication.getSysCore().getAppService(DatabaseProvider.class).getDatabase(ApolloDownLoadDataBase.class, "apolloDownLoad").getDownLoadDao().update(info);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onItemLongClick(int position) {
            }
        });
    }

    /**
     * Shows title and percent of the first entry, but only when the list is non-empty and no entry
     * is in the START state. For 30 MB downloaded of 120 MB, 30*100/120 gives "25%"; multiplying
     * before dividing keeps the integer result from collapsing to 0, and a totalSize of 0 yields
     * "0%" instead of dividing by zero.
     */
    @Override
    public void refreshProgress() {
        ArrayList<ApolloDownLoadInfo> listInfos = ApolloApplication.getSysCore().getAppService(DownloadManager.class).getDownloadsByState(AccountManager.getInstance().getUid());
        int size = listInfos.size();
        if (size == 0) return;
        for (int i = 0; i < size; i++) {
            if (listInfos.get(i).state == DownLoadState.START.getState()) {
                return;
            }
        }
        String uploadOrDownloadTitle = listInfos.get(0).title;
        int downloadSize = listInfos.get(0).totalSize > 0
                ? (int) (listInfos.get(0).downloadSize * 100 / listInfos.get(0).totalSize) : 0;
        String uploadOrDownloadProcess = downloadSize + "%";
        view.updateDownloadProgress(uploadOrDownloadTitle, uploadOrDownloadProcess);
    }

    /**
     * All three media URLs point at the local savePath, so the player reads the downloaded file
     * whichever quality it picks. The media object goes as a Serializable extra under "mediaInfo"
     * to the "fullScreenVideo" route.
     */
    private void openVideo(ApolloDownLoadInfo info) {
        FeedItem feedItem = (FeedItem) info.extraObject;
        feedItem.dateFrom = "download";

        MediaDataObject mediaDataObject = feedItem.createMediaObject();
        mediaDataObject.mp4HdUrl = info.savePath;
        mediaDataObject.streamUrl = info.savePath;
        mediaDataObject.mp4SdUrl = info.savePath;

        Bundle extras = new Bundle();
        extras.putSerializable("mediaInfo", mediaDataObject);
        Router.getInstance().from("fullScreenVideo").setExtras(extras).navigate(host.getApolloCore());
    }

    /**
     * Does nothing on an empty list, so edit mode is never entered with nothing to select;
     * otherwise it flips the mode, shows or hides the delete bar and refreshes the summary.
     */
    public void toggleEditMode() {
        if (adapter.getItemCount() == 0) return;
        editMode = !editMode;
        adapter.setEditMode(editMode);
        view.setDeleteVisible(editMode);
        refreshDeleteSummary();


    }

    @Override
    public void selectAll() {
        adapter.selectAll();
        refreshDeleteSummary();
    }

    @Override
    public void deleteSelected() {
        // This scan only decides whether any item is checked; DeleteTask collects the checked
        // items itself.
        ArrayList<ApolloDownLoadInfo> list = adapter.getItems();
        boolean needDelete = false;
        for (ApolloDownLoadInfo info : list) {
            FeedItem item = (FeedItem) info.extraObject;
            if (item.deleteCheck) {
                needDelete = true;
                break;
            }
        }

        // With nothing checked, no dialog is shown and no task runs.
        if (needDelete) {
            if (progressDialog!=null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            progressDialog = DialogUtils.createProgressDialog(host.getSourceContext());
            progressDialog.show();
            DeleteTask deleteTask = new DeleteTask();
            ExecutorManager.getInstance().execute(deleteTask, AsyncUtils.Business.LOW_IO);


        }


    }


    /**
     * Sums totalSize over the checked items and passes the formatted size to the delete button.
     * Two checked entries of 10 MB and 5 MB give 15 MB. A zero sum passes an empty string, which
     * setDeleteText shows without a size.
     */
    private void refreshDeleteSummary() {
       if (!editMode){
           view.setDeleteText("");
       }
        ArrayList<ApolloDownLoadInfo> list = adapter.getItems();
        long size = 0;
        for (ApolloDownLoadInfo info : list) {
            FeedItem item = (FeedItem) info.extraObject;
            if (item.deleteCheck) {
                size += info.totalSize;
            }
        }
        if (size <= 0) {
            view.setDeleteText("");
        } else {
            String sizeString = AppUtils.formatSize(size);
            view.setDeleteText(sizeString);
        }


    }

    /**
     * Collects the checked entries from the adapter in the background and asks DownloadManager to
     * delete each by infoId. onPostExecute then dismisses the dialog and reloads.
     */
    private class DeleteTask extends ExtendedAsyncTask<Object, Object, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... params) {
            ArrayList<ApolloDownLoadInfo> arrayList = new ArrayList<>();
            ArrayList<ApolloDownLoadInfo> infos = adapter.getItems();
            // A null item list ends the work early; onPostExecute still dismisses the dialog and
            // reloads.
            if (infos == null) return null;
            for (ApolloDownLoadInfo info : infos) {
                FeedItem item = (FeedItem) info.extraObject;
                if (item.deleteCheck) {
                    arrayList.add(info);
                }
            }
            if (arrayList.size() > 0) {
                DownloadManager downloadManager = ApolloApplication.getSysCore().getAppService(DownloadManager.class);
                for (ApolloDownLoadInfo info : arrayList) {
                    downloadManager.deleteDownload(info.infoId);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (progressDialog!=null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            // Reloading rebuilds the list without the deleted entries and leaves edit mode.
            reloadDownloads();
        }
    }

    /**
     * Each call starts a new LoadTask; when calls overlap, each task's onLoaded replaces the
     * adapter items, so the one that finishes last decides what is shown.
     */
    private void reloadDownloads() {
        LoadTask loadTask = new LoadTask();
        ExecutorManager.getInstance().execute(loadTask, AsyncUtils.Business.LOW_IO);


    }

    /**
     * Raw ExtendedAsyncTask: doInBackground returns the loaded list and onPostExecute hands it to
     * onLoaded.
     */
    private class LoadTask extends ExtendedAsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return loadDownloads(params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onLoaded((ArrayList<ApolloDownLoadInfo>) o);
        }

        protected ArrayList<ApolloDownLoadInfo> loadDownloads(Object... params) {

            String uid = AccountManager.getInstance().getUid();
            // A null uid is replaced by the fixed space name "ApolloDefaultDownloadSpace".
            if (uid == null) uid = "ApolloDefaultDownloadSpace";
            ArrayList<ApolloDownLoadInfo> list = ApolloApplication.getSysCore().getAppService(DownloadManager.class).getDownloadsInSpace(uid);
            if (list != null) {
                Gson gson = new Gson();
                for (ApolloDownLoadInfo info : list) {
                    // The stored JSON extras are parsed into a FeedItem only once; entries that
                    // already have extraObject keep it, and entries with null extras keep a null
                    // extraObject.
                    if (info.extras != null && info.extraObject == null) {
                        info.extraObject = gson.fromJson(info.extras, FeedItem.class);
                    }
                }
                return list;
            }
            return null;
        }

        /**
         * A null or empty result shows the empty state and leaves edit mode. Otherwise it updates
         * the download count, shows the list, replaces the adapter items, leaves edit mode and
         * passes the total size of all entries to the storage line.
         */
        protected void onLoaded(ArrayList<ApolloDownLoadInfo> object) {
            super.onPostExecute(object);
            if (object == null || object.size() == 0) {
                view.showEmpty();
                editMode = false;
                adapter.setEditMode(editMode);
                view.setDeleteVisible(editMode);
                return;
            }
            ArrayList<ApolloDownLoadInfo> listInfos = ApolloApplication.getSysCore().getAppService(DownloadManager.class).getDownloadsByState(AccountManager.getInstance().getUid());
            int count = listInfos == null ? 0 : listInfos.size();
            if (count == 0) {
                view.hideDownloadButton();
            } else {
                view.showDownloadCount(count);
            }
            view.showNormal();

            adapter.setItems(object);
            // New items replace the old ones along with their checks, so edit mode is reset to
            // match.
            editMode = false;
            adapter.setEditMode(editMode);
            view.setDeleteVisible(editMode);

            // Adds up totalSize of every listed entry, for example 200 MB + 50 MB = 250 MB.
            long totalSdCardSize = 0;
            for (ApolloDownLoadInfo info : object) {
                totalSdCardSize += info.totalSize;
            }
            updateStorage(totalSdCardSize);
        }
    }

    /**
     * The owner must call this when the screen goes away; start registered with both the bus and
     * DownloadManager, and they keep a reference to the presenter until it is removed.
     */
    public void unregister() {
        EventBus.getInstance().unregister(this);
        ApolloApplication.getSysCore().getAppService(DownloadManager.class).removeCallback(this);
    }

    /**
     * Otto subscriber, delivered only while registered. Here the count comes from
     * getDownloadsInSpace with the current uid, and then the list reloads.
     */
    @com.squareup.otto.Subscribe
    public void sizeChange(DownloadSizeChange change) {
        ArrayList<ApolloDownLoadInfo> listInfos = ApolloApplication.getSysCore().getAppService(DownloadManager.class).getDownloadsInSpace(AccountManager.getInstance().getUid());
        int count = listInfos == null ? 0 : listInfos.size();
        if (count == 0) {
            view.hideDownloadButton();
        } else {
            view.showDownloadCount(count);
        }
        reloadDownloads();
    }


    /**
     * Builds the storage text from the downloaded total and the free space on external storage.
     * The percent is the free share of all blocks: a 4096-byte block size with 250,000 of
     * 1,000,000 blocks free gives 1,024,000,000*100 / 4,096,000,000 = 25. The block products are
     * computed in long.
     */
    private void updateStorage(long totalSdCardSize) {
        StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = sf.getBlockSize();
        long availCount = sf.getAvailableBlocks();
        long allCount = sf.getBlockCount();
        long availableSpace = availCount * blockSize;
        String availSpaceStr = AppUtils.formatSize(availableSpace);
        String downloadSpaceStr = AppUtils.formatSize(totalSdCardSize);
        String title = "" + downloadSpaceStr + "" + availSpaceStr;
        int percent = (int) (availableSpace * 100 / (blockSize * allCount));

        view.updateSdCard(title, percent);

    }

    /**
     * Opens the "downloading" route from the host's core.
     */
    @Override
    public void gotoDownloading() {
        Router.getInstance().from("downloading").navigate(host.getApolloCore());
    }

    /**
     * Only SUCCESS and DELETE transitions reload the list; other states are ignored here, and
     * progress arrives through onProgressChanged.
     */
    @Override
    public void onStateChanged(int state, String infoId) {

        if (state == DownLoadState.SUCCESS.getState() || state == DownLoadState.DELETE.getState()) {
            reloadDownloads();
        }
    }

    /**
     * A value below 100 shows as "n%", so 42 gives "42%"; at 100 or above the progress text is set
     * empty.
     */
    @Override
    public void onProgressChanged(int process, String savePath, String title) {
        String uploadOrDownloadProcess = "";
        if (process < 100) {
            uploadOrDownloadProcess = process + "%";
        }

        view.updateDownloadProgress(title, uploadOrDownloadProcess);
    }


}
