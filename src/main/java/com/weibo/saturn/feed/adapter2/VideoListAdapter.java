/*
 * Renders a whole List<Video_info> as one row that holds a horizontal RecyclerView. Each bind
 * builds a fresh list manager with a VideoListItemAdapter and fills it with the videos. The item
 * adapter is keyed on the media id of the video the presenter currently shows, so that entry can
 * be highlighted. The nested list then scrolls to the presenter's selected index.
 */
package com.weibo.saturn.feed.adapter2;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.w.video.R;
import com.weibo.saturn.feed.model.feedrecommend.Video_info;
import com.weibo.saturn.feed.presenter.videodetail.VideoDetailPresenter2;
import com.weibo.saturn.framework.common.adapter.CommonViewHolder;
import com.weibo.saturn.framework.common.adapter.LayoutAdapterDelegate;
import com.weibo.saturn.framework.common.adapter.ListManagerImpl;

import java.util.List;

public class VideoListAdapter extends LayoutAdapterDelegate<List<Video_info>> {

    private Context context;
    private VideoDetailPresenter2 presenter;

    public VideoListAdapter(Context context, VideoDetailPresenter2 presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    @Override
    protected void onBindViewHolder(List<Video_info> video_infos, CommonViewHolder holder, int position) {
        // A new manager and adapter are built on every bind, so the nested list always reflects
        // the latest list and the current video rather than state from an earlier bind.
        ListManagerImpl mID = new ListManagerImpl(host);
        mID.addDelegate(new VideoListItemAdapter(presenter.getVideoInfo().getMedia_id()));
        mID.getDefaultEditor().addAll(video_infos);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ((RecyclerView) holder.findView(R.id.recycle_h)).setLayoutManager(layoutManager);
        // Called before the adapter is attached; LinearLayoutManager keeps the position pending
        // and applies it on the next layout, so the selected video is brought into view once items
        // exist.
        layoutManager.scrollToPosition(presenter.getSelectedIndex());
        holder.setAdapter(R.id.recycle_h, mID.getAdapter());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_videodetail_bottom_left_vlist;
    }
}
