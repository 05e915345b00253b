/*
 * Shows RecommendData items in the same left display video rows as DisplayVideoAdapter. It binds
 * each item's Video_info through bindVideoWithCallback, together with the position, the source
 * string and the ListManagerImpl given at construction.
 */
package com.weibo.saturn.feed.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.w.video.R;
import com.weibo.saturn.feed.model.feedrecommend.RecommendData;
import com.weibo.saturn.feed.view.VideoItemViewHolder;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.adapter.AdapterDelegate;
import com.weibo.saturn.framework.common.adapter.ListManagerImpl;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;

public class TopicVideoAdapter extends AdapterDelegate<RecommendData, BaseViewHolder> {

    private String source;
    /**
     * Passed unchanged to every bind as the callback for the video row.
     */
    private ListManagerImpl listener;

    public TopicVideoAdapter(String source, ListManagerImpl listener) {
        super();
        this.source = source;
        this.listener = listener;

    }

    @Override
    protected BaseViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return this.createVideoHolder(viewGroup);
    }

    @Override
    protected void onBindViewHolder(RecommendData data, BaseViewHolder vh, int position) {
        // The cast relies on createVideoHolder being the only holder factory here.
        this.bindVideoHolder(data, (VideoItemViewHolder) vh, position);
    }


    protected VideoItemViewHolder createVideoHolder(ViewGroup parent) {
        View item = LayoutInflater.from(ApolloApplication.getContext()).inflate(R.layout.item_left_display_video__layout, parent, false);
        return new VideoItemViewHolder(item, host);
    }

    protected void bindVideoHolder(RecommendData recommendData, VideoItemViewHolder viewholder, int position) {

        // Only getVideo_info() of the item reaches the row; no other RecommendData field is read
        // here.
        viewholder.bindVideoWithCallback(recommendData.getVideo_info(), position, source, listener);

    }


}
