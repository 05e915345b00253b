/*
 * Shows a feed item as a vlog video card using the detail video item layout and a VideoCardHolder.
 * The holder is built with the feed's NewFeedListAdapterManager, the inherited host and the source
 * tag given at construction. Each bind forwards the RecommendData and its position to that holder.
 * This delegate does not override isForViewType, so which items reach it is left to the inherited
 * implementation. The cast in onBindViewHolder relies on createHolder returning a VideoCardHolder.
 */
package com.weibo.saturn.feed.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.w.video.R;
import com.weibo.saturn.feed.adapter.NewFeedListAdapterManager;
import com.weibo.saturn.feed.model.feedrecommend.RecommendData;
import com.weibo.saturn.feed.view.VideoCardHolder;
import com.weibo.saturn.framework.common.adapter.AdapterDelegate;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;

public class VlogVideoAdapter extends AdapterDelegate<RecommendData, BaseViewHolder> {

    private NewFeedListAdapterManager dataManager;
    private String sourceTag;

    @Override
    protected void onBindViewHolder(RecommendData object, BaseViewHolder holder, int position) {
        bindVideo(object, (VideoCardHolder) holder, position);
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    public VlogVideoAdapter(NewFeedListAdapterManager dataManager,
                            String sTag) {
        super();
        this.dataManager = dataManager;
        this.sourceTag = sTag;
    }

    protected VideoCardHolder createHolder(ViewGroup parent) {
        // Inflating from the parent's context keeps the card under the hosting screen's theme, and
        // attachToRoot false leaves adding the view to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_detail_vlog_video_item, parent, false);
        VideoCardHolder holder = new VideoCardHolder(view, dataManager, host, sourceTag);
        return holder;
    }

    protected void bindVideo(RecommendData recommendData, VideoCardHolder holder, int position) {
        holder.bind(recommendData, position);
    }
}
