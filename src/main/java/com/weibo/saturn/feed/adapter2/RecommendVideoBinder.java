/*
 * Binds one video of a recommended topic into a card that shows the play count, a title with a
 * fallback, the author name and a cover image cropped with rounded corners. A tap logs two
 * analytics events and records the tapped position and a scroll offset on the shared
 * RecommendData. It then opens the video detail for that video within the recommendation, using
 * the player host given at construction.
 */
package com.weibo.saturn.feed.adapter2;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.w.video.R;
import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.core.base.BaseApplication;
import com.weibo.saturn.core.util.AppUtils;
import com.weibo.saturn.feed.model.feedrecommend.RecommendData;
import com.weibo.saturn.feed.model.feedrecommend.Video_info;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.adapter.CommonViewHolder;
import com.weibo.saturn.framework.common.adapter.LayoutAdapterDelegate;
import com.weibo.saturn.framework.common.log.AnalyticsReporter;
import com.weibo.saturn.framework.utils.AndroidUtils;
import com.weibo.saturn.utils.EventLogger;
import com.weibo.saturn.utils.RoundedCornersTransformation;
import com.weibo.saturn.utils.VideoActionUtils;

import java.util.HashMap;
import java.util.Map;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class RecommendVideoBinder extends LayoutAdapterDelegate<Video_info> {
    /**
     * One RecommendData is shared by every card this binder binds; clicks write the index and
     * scroll state into it before the detail opens.
     */
    private RecommendData recommend;
    private ApolloContext playerHost;

    public RecommendVideoBinder(RecommendData recommend, ApolloContext ctx) {
        this.recommend = recommend;
        this.playerHost = ctx;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_feed_recommend_video;
    }

    @Override
    protected void onBindViewHolder(final Video_info video_info, CommonViewHolder holder, final int position) {
        holder.setText(R.id.play_count, "" + AppUtils.formatCount(video_info.getPlay_count()));
        String title = "";
        // A null or empty title falls back to fixed placeholder text saying that this is a
        // mysterious video.
        if (TextUtils.isEmpty(video_info.getTitle())) {
            title = "这是一个神秘的视频呦~";
        } else {
            title = video_info.getTitle();
        }
        holder.setText(R.id.video_title, title);
        holder.setText(R.id.video_author_name, video_info.getAuthor().getScreen_name());
        ImageView ivBG = (ImageView) holder.findView(R.id.video_bg);
        // An empty cover URL shows the bg_theme_4 drawable instead of loading an image; getCover()
        // itself must not be null.
        if (!TextUtils.isEmpty(video_info.getCover().getUrl())) {
            ivBG.setTag(null);

            Glide.with(BaseApplication.getContext())
                    .load(video_info.getCover().getUrl())
                    .transform(new BitmapTransformation[]{
                                    new CenterCrop(ivBG.getContext()),
                                    new RoundedCornersTransformation(ivBG.getContext(), 2)
                            }
                    ).placeholder(R.color.new_bg2)
                    .into(ivBG);

        } else {
            ivBG.setImageResource(R.drawable.bg_theme_4);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> paramKv = new HashMap<String, String>();
                paramKv.put("listID", recommend.getTopic_id());
                EventLogger.logEventWithParams("playlist_enter", paramKv);
                Map<String, String> clickParam = new HashMap<String, String>();
                clickParam.put("Stream", "recommend_topic");
                clickParam.put("VideoID", video_info.getMedia_id() + "");
                EventLogger.logEventWithParams("click_video", clickParam);

                // The offset is one 78dp row per position before the tapped one, negated, so
                // position 2 gives -156dp in pixels. Only position 4 is capped at three rows,
                // giving -234dp instead of -312dp; all other positions, including 5 and up, use
                // the plain formula.
                recommend.setIndex(position);
                recommend.lastPosition = position;
                recommend.lastOffset = -AndroidUtils.dpToPx(ApolloApplication.getContext(), 78) * position;
                if (position == 4) {
                    recommend.lastOffset = -AndroidUtils.dpToPx(ApolloApplication.getContext(), 78) * 3;
                }
                // The state is written before the detail opens, so the detail receives the new
                // index and offset.
                VideoActionUtils.openVideoDetail(playerHost, video_info, recommend, false);
                AnalyticsReporter.onEvent("play_video");
            }
        });
    }

}
