/*
 * Binds one Video_info to a list row: its title, the author's screen name, a cover thumbnail, and
 * either a duration label or a play icon. The row whose position equals the presenter's current
 * index shows the play icon in place of the duration. Tapping the row posts a VideoPlayEvent2
 * carrying the video and its position on the shared EventBus, so the holder itself starts no
 * playback.
 */
package com.weibo.saturn.feed.view;

import com.weibo.saturn.core.util.TimeUtil;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.w.video.R;
import com.weibo.saturn.core.event.EventBus;
import com.weibo.saturn.feed.model.feedrecommend.Video_info;
import com.weibo.saturn.feed.presenter.detailview.VideoDetailPresenter2;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;
import com.weibo.saturn.utils.RoundedCornersTransformation;

public class VideoViewHolder extends BaseViewHolder {

    private ImageView avatarImage;
    private TextView titleText;
    private TextView infoText;
    private TextView durationText;
    private TextView playIcon;
    private View moreView;
    private View itemRoot;

    public VideoViewHolder(View itemView) {
        super(itemView);
        avatarImage = (ImageView) itemView.findViewById(R.id.video_avatar_image);
        titleText = (TextView) itemView.findViewById(R.id.video_title);
        infoText = (TextView) itemView.findViewById(R.id.video_info);
        durationText = (TextView) itemView.findViewById(R.id.video_duration);
        playIcon = (TextView) itemView.findViewById(R.id.video_play_icon);
        moreView = itemView.findViewById(R.id.list_more);
        itemRoot = itemView;
    }

    public void bind(final Video_info video, final VideoDetailPresenter2 presenter, final int position) {
        // With a null presenter every row shows its duration.
        if (presenter != null && presenter.getIndex() == position){
            playIcon.setVisibility(View.VISIBLE);
            durationText.setVisibility(View.GONE);
        }else {
            playIcon.setVisibility(View.GONE);
            durationText.setVisibility(View.VISIBLE);
            // getOrigin_duration is multiplied by 1000 and cast to long, so seconds become
            // milliseconds, e.g. 83.5 becomes 83500.
            durationText.setText(TimeUtil.formatDuration((long) (video.getOrigin_duration() * 1000)));
        }
        titleText.setText(video.getTitle());
        infoText.setText(video.getAuthor().getScreen_name());
        // TextUtils.isEmpty treats both null and empty URLs as empty, so either case takes the
        // else branch.
        if (!TextUtils.isEmpty(video.getCover().getUrl())){
            // The black placeholder shows while loading, and RoundedCornersTransformation rounds
            // the corners with radius 2.
            Glide.with(ApolloApplication.getContext())
                    .load(video.getCover().getUrl())
                    .placeholder(R.color.black)
                    .transform(new RoundedCornersTransformation(itemView.getContext(), 2))
                    .into(avatarImage);
        }else {
            // Clearing cancels any Glide load still pending for this recycled view, so an earlier
            // row's cover cannot arrive later; the black background then matches the placeholder.
            Glide.clear(avatarImage);
            avatarImage.setImageDrawable(null);
            avatarImage.setBackgroundResource(R.color.black);
        }
        // A new listener is set on each bind so it captures this bind's video and position.
        itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getInstance().post(new VideoPlayEvent2(video,position));
            }
        });

    }



}
