/*
 * Lists feed items grouped by day, with a delete mode in which each item can be checked.
 * onBindViewHolder compares each item's day with the previous item's day to tell the row whether
 * it starts a new group. The items' deleteModel and deleteCheck flags are shared state:
 * setDeleteMode and toggleAllChecked rewrite them across the whole list, and getFeeds returns the
 * adapter's own list object, so changes made through it show up here.
 */
package com.weibo.saturn.account.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.w.video.R;
import com.weibo.saturn.account.viewholder.VideoHistoryViewHolder;
import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.feed.model.FeedItem;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;
import com.weibo.saturn.framework.widget.pulltorefresh.PullRefreshAdapter;

import java.util.ArrayList;

public class VideoRecommendAdapter extends PullRefreshAdapter {
    private ApolloContext host;

    private boolean deleteMode = false;
    private ArrayList<FeedItem> feeds;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return createHolder(parent, viewType);
    }

    public VideoRecommendAdapter(ApolloContext host) {
        this.host = host;
        feeds = new ArrayList<>();
    }

    /**
     * Entering or leaving delete mode also clears every item's check, so no selection survives a
     * mode change.
     */
    public void setDeleteMode(boolean deleteModel) {
        if (feeds != null && feeds.size() > 0) {
            for (FeedItem feedItem : feeds) {
                feedItem.deleteModel = deleteModel;
                feedItem.deleteCheck = false;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        // the first item and the first item of a new day get 0, all others 1
        boolean isSameDay = true;
        final FeedItem feedItem = feeds.get(position);
        final String curTimeText = getTimeText(feedItem);
        if (position != 0) {
            if (!TextUtils.isEmpty(curTimeText)) {
                // The first ten characters are taken as the day, so a non-empty time text must be
                // at least ten characters long; an item with no time text of its own keeps the
                // same-day flag and joins the previous group.
                final String curDay = curTimeText.substring(0, 10);
                final FeedItem preFeedItem = feeds.get(position - 1);
                // A previous item without a time text starts a new day group.
                final String preTimeText = getTimeText(preFeedItem);
                // Two items are in the same group only if both time texts share their first ten
                // characters.
                if (preTimeText == null || !preTimeText.substring(0, 10).equals(curDay)) {
                    isSameDay = false;
                }
            }
        } else {
            isSameDay = false;
        }
        ((VideoHistoryViewHolder) holder).bind(getFeed(position), position, isSameDay ? 1 : 0);
    }

    private String getTimeText(FeedItem feedItem) {
        // collect_time wins over play_time when both are set; when neither is set the result is
        // null, never an empty string.
        String curTimeText = !TextUtils.isEmpty(feedItem.play_time) ? feedItem.play_time : null;
        curTimeText = !TextUtils.isEmpty(feedItem.collect_time) ? feedItem.collect_time : curTimeText;
        return curTimeText;
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_recommend_layout, parent, false);
        return new VideoHistoryViewHolder(view, host, this);
    }

    @Override
    public int getItemCount() {
        return feeds == null ? 0 : (feeds.isEmpty() ? 0 : feeds.size());
    }

    public FeedItem getFeed(int position) {
        // Out-of-range positions yield null instead of throwing.
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        return feeds.get(position);
    }

    public ArrayList<FeedItem> getFeeds() {
        return feeds;
    }

    /**
     * Acts as select-all: if every item is already checked, all are unchecked, otherwise all are
     * checked. Example: three items with one unchecked all become checked, and a second call
     * unchecks all three.
     */
    public void toggleAllChecked() {
        if (feeds != null && feeds.size() > 0) {
            boolean isAllChecked = true;
            for (FeedItem feedItem : feeds) {
                if (!feedItem.deleteCheck) {
                    isAllChecked = false;
                    break;
                }
            }
            for (FeedItem feedItem : feeds) {
                feedItem.deleteCheck = !isAllChecked;
            }
            notifyDataSetChanged();

        }
    }

}
