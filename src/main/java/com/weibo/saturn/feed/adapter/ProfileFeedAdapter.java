/*
 * Shows a profile as a RecyclerView list: an optional author header row followed by one row per
 * feed item. Whether an author is set decides the header, and getHeaderCount, getItemCount,
 * getItemViewType and onBindViewHolder all shift positions by one when it is. View type 0 builds
 * the author header holder and any other type builds a video row holder. setAuthor doesn't notify
 * the list, so a changed author shows only after a later setItems or addItems call.
 */
package com.weibo.saturn.feed.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.w.video.R;
import com.weibo.saturn.feed.model.FeedItem;
import com.weibo.saturn.feed.model.VideoAuthor;
import com.weibo.saturn.feed.view.FollowAuthorViewHolder;
import com.weibo.saturn.feed.view.VideoViewHolder;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;
import com.weibo.saturn.framework.widget.pulltorefresh.PullRefreshAdapter;

import java.util.ArrayList;

public class ProfileFeedAdapter extends PullRefreshAdapter {
    private VideoAuthor author;
    private ArrayList<FeedItem> items = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    public void setAuthor(VideoAuthor author) {
        this.author = author;
    }

    /**
     * A null list is ignored and the current items stay. Otherwise the entries are copied into the
     * adapter's own list, replacing what was there.
     */
    public void setItems(ArrayList<FeedItem> items) {
        if (items == null) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }
    /**
     * Appends after the existing items and ignores null. The whole list is refreshed, not just the
     * added range.
     */
    public void addItems(ArrayList<FeedItem> items) {
        if (items == null) {
            return;
        }

        this.items.addAll(items);
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        // With an author and 10 items this returns 11: position 0 is the header, and positions 1
        // to 10 map to items 0 to 9.
        return items.size() + getHeaderCount();
    }

    public int getHeaderCount() {
        return author == null ? 0 : 1;
    }

    public BaseViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.head_profile_user, parent, false);
            return new FollowAuthorViewHolder(view);
        } else {
            View view = LayoutInflater.from(ApolloApplication.getContext()).inflate(R.layout.item_video_recommend_layout, parent, false);
            return new VideoViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == 0) {
            FollowAuthorViewHolder viewHolder = (FollowAuthorViewHolder) holder;
            viewHolder.bind(author);
        } else {
            // Subtracts the header row when an author is set, so position 3 with an author reads
            // item 2. getItem returns null outside the list, and that ends the bind.
            FeedItem item = getItem(author == null ? position : position - 1);
            if(item==null){
                return;
            }
        }
    }

    /**
     * Returns null for any index outside 0..size-1 instead of throwing.
     */
    public FeedItem getItem(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header type only when an author is set, matching getItemCount.
        if (position == 0 && author != null) {
            return 0;
        } else {
            return 1;
        }
    }
}
