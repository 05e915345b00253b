/*
 * Supplies rows for a list of recommended videos on the detail screen: it inflates the recommend
 * item layout into a VideoViewHolder and, on each bind, gives that holder the Video_info, the
 * VideoDetailPresenter2 passed at construction, and the row position. The holder is created
 * without the presenter, which is handed over only at bind time. onBindViewHolder's cast assumes
 * createHolder still returns a VideoViewHolder.
 */
package com.weibo.saturn.feed.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.w.video.R;
import com.weibo.saturn.feed.model.feedrecommend.Video_info;
import com.weibo.saturn.feed.presenter.detailview.VideoDetailPresenter2;
import com.weibo.saturn.feed.view.VideoViewHolder;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.adapter.AdapterDelegate;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;

public class RecommendVideoAdapter extends AdapterDelegate<Video_info, BaseViewHolder> {

    private VideoDetailPresenter2 presenter;

    @Override
    protected void onBindViewHolder(Video_info obj, BaseViewHolder holder, int position) {
        bindVideoItem(obj, (VideoViewHolder) holder, position);
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    public RecommendVideoAdapter(VideoDetailPresenter2 presenter) {
        this.presenter = presenter;
    }

    protected VideoViewHolder createHolder(ViewGroup parent) {
        View view = LayoutInflater.from(ApolloApplication.getContext()).inflate(R.layout.item_video_recommend_layout, parent, false);
        VideoViewHolder holder = new VideoViewHolder(view);
        return holder;
    }

    protected void bindVideoItem(Video_info video, VideoViewHolder holder, int position) {
        // The presenter goes in with every bind, so any action the holder takes for this row can
        // go through the same presenter.
        holder.bind(video, presenter, position);
    }
}
