/*
 * Binds one video of a recommended album: it fills in the duration and title, loads the cover with
 * centre-crop and rounded corners, and makes the whole row open that video's detail page. The
 * RecommendData and ApolloContext come in through the constructor; the context supplies the source
 * Context for the image transforms and is the target passed to the detail navigation. The layout
 * comes from getLayoutId, and the inherited LayoutAdapterDelegate handles inflation.
 */
package com.weibo.saturn.feed.adapter2;

import com.weibo.saturn.core.util.TimeUtil;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.w.video.R;
import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.core.base.BaseApplication;
import com.weibo.saturn.feed.model.feedrecommend.RecommendData;
import com.weibo.saturn.feed.model.feedrecommend.Video_info;
import com.weibo.saturn.framework.common.adapter.CommonViewHolder;
import com.weibo.saturn.framework.common.adapter.LayoutAdapterDelegate;
import com.weibo.saturn.framework.common.log.AnalyticsReporter;
import com.weibo.saturn.utils.RoundedCornersTransformation;
import com.weibo.saturn.utils.EventLogger;
import com.weibo.saturn.utils.VideoActionUtils;

import java.util.HashMap;
import java.util.Map;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class RecommendAlbumAdapter extends LayoutAdapterDelegate<Video_info> {

    private RecommendData recommendData;
    private ApolloContext contextHolder;

    public RecommendAlbumAdapter(RecommendData recommendData, ApolloContext contextHolder) {
        this.recommendData = recommendData;
        this.contextHolder = contextHolder;
    }

    @Override
    protected void onBindViewHolder(final Video_info video, CommonViewHolder holder, int position) {
        // The duration is multiplied by 1000 before formatting, so it is read as seconds and
        // formatted as milliseconds: a duration of 90 becomes 90000. Any fraction left after
        // scaling is truncated by the cast to long.
        holder.setText(R.id.play_time, TimeUtil.formatDuration((long) (video.getOrigin_duration() * 1000)));

        holder.setText(R.id.video_title, video.getTitle());

        ImageView imageView = (ImageView) holder.findView(R.id.video_bg);
        // The cover object itself is dereferenced, so a video without a cover throws here; only an
        // empty or null URL falls through to the fallback background.
        if (!TextUtils.isEmpty(video.getCover().getUrl())) {
            // Clears any tag on the view before Glide's into() uses the view to track its request.
            imageView.setTag(null);
            Glide.with(BaseApplication.getContext())
                    .load(video.getCover().getUrl())
                    .transform(new BitmapTransformation[]{
                            new CenterCrop(contextHolder.getSourceContext()),
                            new RoundedCornersTransformation(contextHolder.getSourceContext(), 2)})
                    .placeholder(R.color.new_bg2)
                    .into(imageView);
        } else {
            // Without a URL no load is started, and a fixed background drawable is shown instead.
            imageView.setImageResource(R.drawable.bg_theme_4);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logged parameters name the stream and the clicked media id, so click
                // analytics can be split by where the click came from.
                Map<String, String> params = new HashMap<>();
                params.put("Stream", "recommend_album");
                params.put("VideoID", "" + video.getMedia_id());
                EventLogger.logEventWithParams("click_video", params);
                // Navigation happens between the two analytics calls, so both events fire on every
                // click whatever the detail page does.
                VideoActionUtils.openVideoDetailWithFlag(contextHolder, video, false);
                AnalyticsReporter.onEvent("play_video");
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_feed_recommend_album;
    }
}
