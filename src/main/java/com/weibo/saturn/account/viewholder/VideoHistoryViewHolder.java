/*
 * Fills one row of a video list that can show a watch or collect date. The date comes from
 * collect_time when present, otherwise play_time, and is shown as today, yesterday, month-day or
 * year-month-day against the current calendar. mode 0 shows it and mode 1 hides it. The row also
 * shows duration, title, uploader and online count, and the thumbnail. deleteModel switches the
 * trailing control between the delete and more buttons.
 */
package com.weibo.saturn.account.viewholder;

import com.weibo.saturn.core.util.TimeUtil;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.w.video.R;
import com.weibo.saturn.account.adapter.VideoRecommendAdapter;
import com.weibo.saturn.feed.model.FeedItem;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;
import com.weibo.saturn.utils.RoundedCornersTransformation;

import java.util.Calendar;

public class VideoHistoryViewHolder extends BaseViewHolder {
    View rootView;
    ImageView avatarImage;
    TextView titleText;
    TextView infoText;
    TextView watchTimeText;
    TextView durationText;
    ImageView deleteButton;
    ImageView moreButton;
    com.weibo.saturn.core.base.ApolloContext activity;
    VideoRecommendAdapter adapter;

    public VideoHistoryViewHolder(View view, com.weibo.saturn.core.base.ApolloContext activity, VideoRecommendAdapter adapter) {
        super(view);
        this.adapter = adapter;
        this.activity = activity;
        this.rootView = view;
        avatarImage = (ImageView) view.findViewById(R.id.video_avatar_image);
        titleText = (TextView) view.findViewById(R.id.video_title);
        infoText = (TextView) view.findViewById(R.id.video_info);
        durationText = (TextView) view.findViewById(R.id.video_duration);
        deleteButton = (ImageView) view.findViewById(R.id.delete_btn);
        moreButton = (ImageView) view.findViewById(R.id.list_more);
        watchTimeText = (TextView) view.findViewById(R.id.watch_time);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 每一种类型所需要的时间是不同的，收藏时间优先，其次是播放时间
     */
    private String resolveTime(FeedItem item) {
        // collect_time is checked after play_time and so overwrites it; the result is null when
        // both are empty.
        String time = null;
        if (!TextUtils.isEmpty(item.play_time)) {
            time = item.play_time;
        }
        if (!TextUtils.isEmpty(item.collect_time)) {
            time = item.collect_time;
        }
        return time;
    }

    public void bind(final FeedItem item, int position, int mode) {
        String time = resolveTime(item);
        // mode 为 0 时显示观看日期，为 1 时隐藏
        if (mode == 0) {
            if (TextUtils.isEmpty(time)) {
                watchTimeText.setVisibility(View.GONE);
            } else {
                watchTimeText.setVisibility(View.VISIBLE);
                // The fixed offsets expect a yyyy-MM-dd prefix; a shorter string throws
                // StringIndexOutOfBoundsException and non-digits make parseInt throw
                // NumberFormatException.
                String year = time.substring(0, 4);
                String month = time.substring(5, 7);
                String day = time.substring(8, 10);
                Calendar instance = Calendar.getInstance();
                int cur = instance.get(Calendar.YEAR);
                // Only dates in the current year get the short forms; dates in other years always
                // include the year.
                if (Integer.parseInt(year) == cur) {
                    if (Integer.parseInt(day) == instance.get(Calendar.DAY_OF_MONTH) && Integer.parseInt(month) == instance.get(Calendar.MONTH) + 1) {
                        watchTimeText.setText("今天");
                    } else if (Integer.parseInt(day) == instance.get(Calendar.DAY_OF_MONTH) - 1 && Integer.parseInt(month) == instance.get(Calendar.MONTH) + 1) {
                        watchTimeText.setText("昨天");
                    } else {
                        // Months below 10 drop their leading zero, so 03 becomes 3, while the day
                        // keeps its zero, so 05 stays 05.
                        if (Integer.parseInt(month) < 10) {
                            watchTimeText.setText(month.substring(1) + "月" + day + "日");
                        } else {
                            watchTimeText.setText(month + "月" + day + "日");
                        }

                    }

                } else {
                    if (Integer.parseInt(month) < 10) {
                        watchTimeText.setText(year + "年" + month.substring(1) + "月" + day + "日");
                    } else {
                        watchTimeText.setText(year + "年" + month + "月" + day + "日");
                    }

                }
            }
        } else if (mode == 1) {
            watchTimeText.setVisibility(View.GONE);
        }
        // Duration is multiplied by 1000 and truncated to long before formatting, e.g. 12.5
        // becomes 12500.
        durationText.setText(TimeUtil.formatDuration((long) (item.media_info.duration * 1000)));
        titleText.setText(item.media_info.title);
        // In delete mode the delete button replaces the more button, so exactly one of the two is
        // visible.
        if (item.deleteModel) {
            deleteButton.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.VISIBLE);
        }
        // Uploader name and online_users are joined with a middle dot.
        infoText.setText(item.user.name + " · " + item.media_info.online_users);
        // Without a thumbnail URL the row clears any earlier image and falls back to the background
        // colour, so a recycled view does not keep the previous row's image.
        if (item.media_info.pic != null && item.media_info.pic.pic_small != null && !TextUtils.isEmpty(item.media_info.pic.pic_small.url)) {
            Glide.with(itemView.getContext()).load(item.media_info.pic.pic_small.url).placeholder(R.color.new_bg2).transform(new BitmapTransformation[]{
                    new CenterCrop((Context) activity),
                    new RoundedCornersTransformation(itemView.getContext(), 2),
            }).into(avatarImage);
        } else {
            Glide.clear(avatarImage);
            avatarImage.setImageDrawable(null);
            avatarImage.setBackgroundResource(R.color.new_bg2);
        }
        // The position tag is refreshed on each bind so it follows the row through recycling.
        rootView.setTag(position);
        // A new no-op listener replaces the previous one on every bind.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
