/*
 * Binds one entry of the horizontal video list on the detail screen. It shows a numbered title,
 * colours it with the highlight colour when the video's media id equals the one given at
 * construction, and posts a VideoPlayEvent2 with the video and its position when tapped.
 */
package com.weibo.saturn.feed.adapter2;

import android.view.View;

import com.w.video.R;
import com.weibo.saturn.core.event.EventBus;
import com.weibo.saturn.feed.model.feedrecommend.Video_info;
import com.weibo.saturn.feed.view.VideoPlayEvent2;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.adapter.CommonViewHolder;
import com.weibo.saturn.framework.common.adapter.LayoutAdapterDelegate;

public class VideoListItemAdapter extends LayoutAdapterDelegate<Video_info> {
    private long mediaId;
    public VideoListItemAdapter(long mediaId) {
        super();
        this.mediaId = mediaId;
    }

    @Override
    protected void onBindViewHolder(final Video_info video, CommonViewHolder holder, int position) {
        // Numbers are 1-based and zero-padded below ten: position 0 shows "01. ", position 8 shows
        // "09. ", position 9 shows "10. ".
        holder.setText(R.id.tv_content, (position < 9? "0" + (position+1) + ". " : (position+1) + ". ") + video.getTitle());
        // Both branches set a colour, so a recycled view never keeps the highlight from an earlier
        // row.
        if (mediaId == video.getMedia_id()) {
            holder.setTextColor(R.id.tv_content, ApolloApplication.getContext().getResources().getColor(R.color.C1));
        } else {
            holder.setTextColor(R.id.tv_content, ApolloApplication.getContext().getResources().getColor(R.color.c2_text));
        }

        // The position is copied into a final local so the anonymous listener can capture the
        // value from this bind.
        final int pos = position;
        holder.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getInstance().post(new VideoPlayEvent2(video, pos));
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_videodetail_bottom_left_vlist_item;
    }
}
