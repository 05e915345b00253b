/*
 * Lists download records and binds each to a DownloadingViewHolder, which also gets the host and
 * this adapter. Delete mode and checks are kept on the FeedItem in each record's extraObject, not
 * in the adapter, so holders read them from the record they bind. The setters change those flags
 * over the whole list and redraw every row.
 */
package com.weibo.saturn.account.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.w.video.R;
import com.weibo.saturn.account.viewholder.DownloadingViewHolder;
import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.feed.model.FeedItem;
import com.weibo.saturn.framework.common.download.database.ApolloDownLoadInfo;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;
import com.weibo.saturn.framework.widget.pulltorefresh.PullRefreshAdapter;

import java.util.ArrayList;

/**
 * Downloads still running, paused or failed, each carrying its FeedItem in extraObject, with a
 * delete mode in which rows can be checked.
 */
public class DownloadAdapter extends PullRefreshAdapter {
    /**
     * Passed to every holder this adapter creates.
     */
    private ApolloContext host;
    /**
     * Never null: setData puts an empty list in place of null.
     */
    private ArrayList<ApolloDownLoadInfo> downloads = new ArrayList<>();

    public DownloadAdapter(ApolloContext host) {
        this.host = host;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout; viewType is ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloading_layout, parent, false);
        return new DownloadingViewHolder(view, host, this);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        ((DownloadingViewHolder) holder).bind(downloads.get(position), position);
    }

    @Override
    public int getItemCount() {
        return downloads.size();
    }

    public ApolloDownLoadInfo getItem(int position) {
        // A position outside the list, such as -1, gives null instead of throwing.
        return position >= 0 && position < downloads.size() ? downloads.get(position) : null;
    }

    public ArrayList<ApolloDownLoadInfo> getDownloads() {
        // The adapter's own list, not a copy; changes made through it show only after a notify
        // call.
        return downloads;
    }

    public void setData(ArrayList<ApolloDownLoadInfo> downloads) {
        // The caller's list is kept, not copied, so its later changes reach this adapter.
        this.downloads = downloads == null ? new ArrayList<ApolloDownLoadInfo>() : downloads;
        notifyDataSetChanged();
    }

    /**
     * Entering or leaving delete mode clears every check.
     */
    public void setDeleteMode(boolean deleteMode) {
        for (ApolloDownLoadInfo info : downloads) {
            // Each record must carry a FeedItem in extraObject, or the cast throws.
            FeedItem item = (FeedItem) info.extraObject;
            item.deleteModel = deleteMode;
            item.deleteCheck = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Checks every row, or unchecks them all when all are checked already.
     */
    public void toggleAllChecked() {
        // Starts true, so an empty list counts as all checked and the second loop changes nothing.
        boolean allChecked = true;
        for (ApolloDownLoadInfo info : downloads) {
            // Stays true only if every row is checked. Example: three rows, two checked, gives
            // false, so all three become checked; pressed again, all are cleared.
            allChecked &= ((FeedItem) info.extraObject).deleteCheck;
        }
        for (ApolloDownLoadInfo info : downloads) {
            ((FeedItem) info.extraObject).deleteCheck = !allChecked;
        }
        notifyDataSetChanged();
    }
}
