/*
 * Binds one post on another user's profile: a rich-text caption, video thumbnail, duration, video
 * title, author line and post date. Every video field is read from profile.video, which must be
 * non-null, as must its user. media_info may be null, in which case the video fields are blanked
 * and only the author name is shown. host is cast to Context for the thumbnail crop, so it must be
 * a Context.
 */
package com.weibo.saturn.account.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.w.video.R;
import com.weibo.saturn.account.adapter.OtherProfileAdapter;
import com.weibo.saturn.account.datasource.OtherProfile;
import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.utils.RichTextUtils;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;
import com.weibo.saturn.utils.RoundedCornersTransformation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class OtherProfileHolder extends BaseViewHolder {

    private TextView titleView;
    private ImageView imageView;
    private TextView durationView;
    private TextView videoTitleView;
    private TextView detailView;
    private TextView dateView;

    private View itemView;
    ApolloContext host;
    OtherProfileAdapter adapter;


    public OtherProfileHolder(View itemView, ApolloContext host, OtherProfileAdapter adapter) {
        super(itemView);
        this.host = host;
        this.adapter = adapter;
        this.itemView = itemView;
        titleView = (TextView) itemView.findViewById(R.id.say_title);
        imageView = (ImageView) itemView.findViewById(R.id.other_person_video_image);
        durationView = (TextView) itemView.findViewById(R.id.other_person_video_duration);
        videoTitleView = (TextView) itemView.findViewById(R.id.other_person_video_title);
        detailView = (TextView) itemView.findViewById(R.id.other_person_video_detail);
        dateView = (TextView) itemView.findViewById(R.id.release_date);
    }

    public void bind(final OtherProfile profile, int position) {

        titleView.setText(RichTextUtils.buildRichText(ApolloApplication.getContext(), profile.content));

        // Each link of the thumbnail chain is checked, and any missing link falls back to the
        // placeholder colour, which also replaces an image left by a recycled row.
        if (profile.video.media_info != null && profile.video.media_info.pic != null && profile.video.media_info.pic.pic_small != null && !TextUtils.isEmpty(profile.video.media_info.pic.pic_small.url)) {
            Glide.with(this.itemView.getContext())
                    .load(profile.video.media_info.pic.pic_small.url)
                    .placeholder(R.color.new_bg2)
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop((Context) host), new RoundedCornersTransformation(this.itemView.getContext(), 2)})
                    .into(imageView);
        } else {
            imageView.setImageResource(R.color.new_bg2);
        }

        if (profile.video.media_info != null) {
            long duration = profile.video.media_info.duration;
            // duration is treated as seconds and split into minutes and seconds, with a zero added
            // before seconds under ten; for example, 125 gives 2′05″ and 70 gives 1′10″.
            long min = duration / 60;
            long sec = duration % 60;
            if (sec < 10) {
                durationView.setText(min + "′0" + sec + "″");
            } else {
                durationView.setText(min + "′" + sec + "″");
            }



            videoTitleView.setText(profile.video.media_info.title);

            // The author line appends online_users after a middle dot.
            detailView.setText(profile.video.user.name + " · " + profile.video.media_info.online_users);
        } else {
            // Blanking these fields keeps a recycled row from showing the previous post's video
            // details.
            durationView.setText("");
            videoTitleView.setText("");
            detailView.setText(profile.video.user.name);
        }


        try {
            // ctime must match yyyy-MM-dd HH:mm:ss, or parsing fails.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = format.parse(profile.ctime);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Calendar fields 2, 5, 11 and 12 are MONTH, DAY_OF_MONTH, HOUR_OF_DAY and MINUTE;
            // MONTH is zero-based, hence the +1. Hour and minute are printed without padding, so
            // five past nine reads 9:5.
            dateView.setText((calendar.get(2) + 1) + "月" + calendar.get(5) + "日 " + calendar.get(11) + ":" + calendar.get(12));
        } catch (ParseException e) {
            // On a parse failure, the date view keeps whatever text it had before.
            e.printStackTrace();
        }
    }
}
