/*
 * Claims RecommendData items whose type is exactly "video" and shows them in FeedVideoViewHolder
 * rows built from the vlog video item layout with the parent's context. Each holder gets the
 * presenter, the delegate's host and the source string at creation; binding passes only the item
 * and its position.
 */
package com.weibo.saturn.feed.adapter2;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.w.video.R;
import com.weibo.saturn.feed.adapter.NewFeedListAdapterManager;
import com.weibo.saturn.feed.model.feedrecommend.RecommendData;
import com.weibo.saturn.feed.view.FeedVideoViewHolder;
import com.weibo.saturn.framework.common.adapter.AdapterDelegate;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;

public class RecommendVideoAdapter2 extends AdapterDelegate<RecommendData, BaseViewHolder> {
    private NewFeedListAdapterManager presenter;
    private String source;

    public RecommendVideoAdapter2(NewFeedListAdapterManager mAdapter, String type) {
        super();
        this.presenter = mAdapter;
        this.source = type;

    }

    @Override
    protected boolean isForViewType(RecommendData data, int viewType) {
        return this.isVideoData(data, viewType);
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return this.createVideoHolder(viewGroup);
    }

    @Override
    protected void onBindViewHolder(RecommendData data, BaseViewHolder vh, int position) {
        // The cast holds because createVideoHolder is the only factory for this delegate's
        // holders.
        this.bindVideoHolder(data, (FeedVideoViewHolder) vh, position);
    }

    protected boolean isVideoData(RecommendData data, int viewType) {
        // Null or empty types are rejected first, since TextUtils.isEmpty covers null and equals
        // would otherwise run on null.
        if (TextUtils.isEmpty(data.getType())) {
            return false;
        }

        // The match is exact and case-sensitive; the viewType argument is ignored, so the choice
        // rests on the data alone.
        return data.getType().equals("video");
    }


    protected FeedVideoViewHolder createVideoHolder(ViewGroup parent) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_feed_vlog_video_item, parent, false);
        return new FeedVideoViewHolder(item, presenter, host, source);
    }

    protected void bindVideoHolder(RecommendData data, FeedVideoViewHolder viewholder, int position) {
        viewholder.bindData(data, position);
    }

}
