/*
 * Binds Video_info items into video rows: onCreateViewHolder inflates the left display video
 * layout into a VideoItemViewHolder tied to the delegate's host, and onBindViewHolder forwards
 * each item with its position and the source string chosen at construction. The public static
 * strings name source values a caller can pass to the constructor.
 */
package com.weibo.saturn.feed.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.w.video.R;
import com.weibo.saturn.feed.model.feedrecommend.Video_info;
import com.weibo.saturn.feed.view.VideoItemViewHolder;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.adapter.AdapterDelegate;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;

public class DisplayVideoAdapter extends AdapterDelegate<Video_info, BaseViewHolder> {

    public static String sourceDiscovery = "discovery";
    public static String sourceAlbum = "album";
    public static String sourceLiked = "liked";
    public static String sourceTopic = "topic";
    public static String sourceHistory = "history";
    public static String sourceFavorite = "favorite";
    public static String sourceLater = "later";

    /**
     * Fixed for each adapter instance and handed to every bindVideo call, so all rows of one
     * delegate report the same source.
     */
    private String source;

    public DisplayVideoAdapter(String source) {
        super();
        this.source = source;

    }

    @Override
    protected BaseViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return this.createVideoHolder(viewGroup);
    }

    @Override
    protected void onBindViewHolder(Video_info data, BaseViewHolder vh, int position) {
        // The cast is valid only because createVideoHolder is the sole holder factory here.
        this.bindVideoHolder(data, (VideoItemViewHolder) vh, position);
    }


    protected VideoItemViewHolder createVideoHolder(ViewGroup parent) {
        View item = LayoutInflater.from(ApolloApplication.getContext()).inflate(R.layout.item_left_display_video__layout, parent, false);
        return new VideoItemViewHolder(item, host);
    }

    protected void bindVideoHolder(Video_info videoInfo, VideoItemViewHolder viewholder, int position) {
        viewholder.bindVideo(videoInfo, position, source);
    }


}
