/*
 * Shows one recommended video card with its cover, duration, author line and title, all taken from
 * the Video_info in a RecommendData. A cover tap logs an event, resets
 * VideoDetailScreenFragment.recommendMode to 0 and posts a VideoPlayEvent2 with source 1 on the
 * shared EventBus. A share tap passes the video to VideoShareHelper. The cover height is set once
 * in the constructor, and bind refills text and listeners for each item.
 */
package com.weibo.saturn.feed.view;

import com.weibo.saturn.core.util.TimeUtil;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.w.video.R;
import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.core.base.BaseApplication;
import com.weibo.saturn.core.event.EventBus;
import com.weibo.saturn.core.util.AppUtils;
import com.weibo.saturn.feed.VideoDetailScreenFragment;
import com.weibo.saturn.feed.adapter.NewFeedListAdapterManager;
import com.weibo.saturn.feed.model.feedrecommend.RecommendData;
import com.weibo.saturn.feed.model.feedrecommend.Video_info;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.utils.AndroidUtils;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;
import com.weibo.saturn.share.VideoShareHelper;
import com.weibo.saturn.utils.DateFormatUtils;
import com.weibo.saturn.utils.EventLogger;

import java.util.HashMap;
import java.util.Map;

public class VideoCardHolder extends BaseViewHolder {
    private ApolloContext context;
    private String channel;
    private TextView userNameView;
    private TextView descriptionView;
    private TextView durationView;
    private ImageView coverView;
    private ImageView shareView;

    public VideoCardHolder(View itemView, NewFeedListAdapterManager presenter, ApolloContext context, String channel) {
        super(itemView);
        this.context = context;
        this.channel = channel;
        userNameView = (TextView) itemView.findViewById(R.id.user_name);
        descriptionView = (TextView) itemView.findViewById(R.id.user_description);
        durationView = (TextView) itemView.findViewById(R.id.video_duration);
        coverView = (ImageView) itemView.findViewById(R.id.video_play_content);
        shareView = (ImageView) itemView.findViewById(R.id.item_share);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
        // The cover height is 5/14 of the screen width minus 28dp, in integer math. On a
        // 1080px-wide screen where 28dp is 84px, that is (1080 - 84) * 5 / 14 = 4980 / 14 = 355px.
        lp.height = (AppUtils.getScreenWidth(itemView.getContext()) - AndroidUtils.dpToPx(ApolloApplication.getContext(), 28)) * 5 / 14;
        coverView.setLayoutParams(lp);
    }

    public void bind(final RecommendData data, final int position) {
        Video_info video_info = data.getVideo_info();
        // The origin duration is multiplied by 1000 and cast to long before formatting; for
        // example, 12.5 becomes 12500.
        String duration = TimeUtil.formatDuration((long) (video_info.getOrigin_duration() * 1000));
        durationView.setText(duration);

        // getCover() must not be null. An empty or null URL shows a bundled theme background
        // instead of loading an image.
        String coverPicUrl = video_info.getCover().getUrl();
        if (!TextUtils.isEmpty(coverPicUrl)) {
            Glide.with(BaseApplication.getContext())
                    .load(coverPicUrl)
                    .placeholder(R.color.new_bg2)
                    .into(coverView);
        } else {
            coverView.setImageResource(R.drawable.bg_theme_4);
        }

        String date = DateFormatUtils.formatWeiboTime(video_info.getCreate_time());
        // Author name, formatted creation time and formatted play count are joined with middle
        // dots into one line.
        userNameView.setText(video_info.getAuthor().getScreen_name() + " · " + date + " · " +
                AppUtils.formatCount(video_info.getPlay_count()) + "次播放");
        if (!TextUtils.isEmpty(video_info.getTitle())) {
            descriptionView.setText(video_info.getTitle());
        } else {
            // An empty or null title falls back to a fixed placeholder sentence.
            descriptionView.setText("这是一个神秘的视频呦~");
        }

        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                // The event is logged first, and recommendMode is set to 0 before the play event
                // is posted.
                map.put("VideoID", "" + data.getVideo_info().getMedia_id());
                EventLogger.logEventWithParams("click_video_in_detail", map);
                VideoDetailScreenFragment.recommendMode = 0;
                // Source 1 sets this tap apart from the default source of 0 in VideoPlayEvent2.
                EventBus.getInstance().post(new VideoPlayEvent2(data.getVideo_info(), position, 1));
            }
        });

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoShareHelper.shareVideo(context, data.getVideo_info(), 0, false);
            }
        });
    }
}
