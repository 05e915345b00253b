/*
 * Lists finished download records for DownloadedViewHolder. Edit mode and per-row checks live on
 * the FeedItem in each record's extraObject, so setEditMode and selectAll change those flags over
 * the list and refresh every row; holders read them back when bound.
 */
package com.weibo.saturn.account.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.w.video.R;
import com.weibo.saturn.account.viewholder.DownloadedViewHolder;
import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.feed.model.FeedItem;
import com.weibo.saturn.framework.common.download.database.ApolloDownLoadInfo;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;
import com.weibo.saturn.framework.widget.pulltorefresh.PullRefreshAdapter;

import java.util.ArrayList;

/**
 * Finished downloads, each carrying its FeedItem in extraObject, with an edit mode in which rows
 * can be checked for deletion.
 */
public class DownloadedAdapter extends PullRefreshAdapter {
    /**
     * Handed to each holder along with this adapter.
     */
    private ApolloContext host;
    /**
     * Kept non-null by setItems.
     */
    private ArrayList<ApolloDownLoadInfo> items = new ArrayList<>();

    public DownloadedAdapter(ApolloContext host) {
        this.host = host;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout for all rows; viewType is ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloaded_layout, parent, false);
        return new DownloadedViewHolder(view, this, host);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        ((DownloadedViewHolder) holder).bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public ApolloDownLoadInfo getItem(int position) {
        // Null for a position outside the list, such as -1, instead of an exception.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public ArrayList<ApolloDownLoadInfo> getItems() {
        // Returns the adapter's own list, so edits through it need a notify call to show.
        return items;
    }

    public void setItems(ArrayList<ApolloDownLoadInfo> items) {
        // Stores the caller's list itself; null becomes an empty list.
        this.items = items == null ? new ArrayList<ApolloDownLoadInfo>() : items;
        notifyDataSetChanged();
    }

    /**
     * Entering or leaving edit mode clears every check.
     */
    public void setEditMode(boolean editMode) {
        for (ApolloDownLoadInfo info : items) {
            FeedItem item = (FeedItem) info.extraObject;
            // Each record's extraObject must be a FeedItem for this cast to hold.
            item.deleteModel = editMode;
            item.deleteCheck = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Only checks rows and never clears them; leaving edit mode through setEditMode clears them.
     */
    public void selectAll() {
        for (ApolloDownLoadInfo info : items) {
            ((FeedItem) info.extraObject).deleteCheck = true;
        }
        notifyDataSetChanged();
    }
}
