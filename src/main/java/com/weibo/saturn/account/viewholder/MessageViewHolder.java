/*
 * Fills one row of the comment-notification list. The row shows a circle-cropped user avatar, the
 * video thumbnail, a title and content chosen by ntype, a header and divider that depend on the
 * row's place relative to the unread count, and a reformatted timestamp. Each bind first resets
 * the header and divider, then applies the position rules, so recycled views carry no stale state
 * there.
 */
package com.weibo.saturn.account.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.w.video.R;
import com.weibo.saturn.account.datasource.VideoMessage;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.utils.CircleCrop;
import com.weibo.saturn.framework.utils.RichTextUtils;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;
import com.weibo.saturn.utils.RoundedCornersTransformation;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MessageViewHolder extends BaseViewHolder {
    private ImageView userAvatar;
    private ImageView videoAvatar;
    private TextView titleText;
    private TextView contentText;
    private View rootLayout;
    private TextView dateText;
    private View countLayout;
    private TextView countText;
    private View endLine;
    private TextView originContentText;
    public MessageViewHolder(View itemView) {
        super(itemView);
        userAvatar=(ImageView)itemView.findViewById(R.id.user_avatar);
        videoAvatar=(ImageView)itemView.findViewById(R.id.video_avatar);
        titleText=(TextView)itemView.findViewById(R.id.message_title);
        contentText=(TextView)itemView.findViewById(R.id.message_content);
        originContentText=(TextView)itemView.findViewById(R.id.origin_message_content);
        dateText=(TextView)itemView.findViewById(R.id.message_date);
        rootLayout=itemView.findViewById(R.id.message_root_layout);
        countLayout=itemView.findViewById(R.id.message_count_layout);
        countText=(TextView)itemView.findViewById(R.id.message_count_text);
        endLine=itemView.findViewById(R.id.end_line);
    }

    /**
     * count is the number of new messages: rows 0 to count-1 are new, and row count starts the
     * read section.
     */
    public void bind(final VideoMessage message, int postion, int count){
        Glide.with(userAvatar.getContext()).load(message.avatar).transform(new BitmapTransformation[]{
                new CircleCrop(ApolloApplication.getContext()),
        }).placeholder(R.mipmap.ic_detail_avatar).into(userAvatar);
        // Without a usable thumbnail url, the colour resource is set as the image itself.
        if(message.video.media_info != null && message.video.media_info.pic != null && message.video.media_info.pic.pic_small != null && !TextUtils.isEmpty(message.video.media_info.pic.pic_small.url)){
            Glide.with(itemView.getContext()).load(message.video.media_info.pic.pic_small.url).placeholder(R.color.new_bg2).transform(new BitmapTransformation[]{
                    new CenterCrop(itemView.getContext()),
                    new RoundedCornersTransformation(itemView.getContext(), 2),
            }).into(videoAvatar);
        }else{
            videoAvatar.setImageResource(R.color.new_bg2);
        }
        // For ntype other than 1, the reply goes in the main text and the original comment is
        // shown in a second, visible line.
        if(message.ntype==1){//点赞
            titleText.setText(message.nickname+" 赞了你的评论");
            contentText.setText(RichTextUtils.buildRichText(ApolloApplication.getContext(),message.comment));
            originContentText.setVisibility(View.GONE);
        }else{
            titleText.setText(message.nickname + " 回复了你的评论");
            contentText.setText(RichTextUtils.buildRichText(ApolloApplication.getContext(),message.replay));
            originContentText.setText(RichTextUtils.buildRichText(ApolloApplication.getContext(),message.comment));
            originContentText.setVisibility(View.VISIBLE);
        }

        // Defaults come first so a recycled view does not keep an earlier row's header or hidden
        // divider.
        endLine.setVisibility(View.VISIBLE);
        countLayout.setVisibility(View.GONE);
        // With count 3: row 0 shows 最新3, row 2 hides its end line, and row 3 shows 已读. With count
        // 0, only row 0 shows 已读.
        if(count>0){
            if(postion==count-1){
                endLine.setVisibility(View.GONE);
            }
            if(postion==0){//第一条是对第一条消息的展示
                countLayout.setVisibility(View.VISIBLE);
                countText.setText("最新"+count);
            }else if(postion==count){
                countLayout.setVisibility(View.VISIBLE);
                countText.setText("已读");
            }
        }else{
            if(postion==0){
                countLayout.setVisibility(View.VISIBLE);
                countText.setText("已读");
            }
        }
        try{
            // ctime must match yyyy-MM-dd HH:mm:ss; a null or unparsable value is swallowed by the
            // empty catch and dateText keeps whatever it showed before.
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(message.ctime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // MONTH is zero-based, hence +1; hour and minute are not padded, so hour 9 minute 7
            // prints as 9:7.
            dateText.setText((calendar.get(Calendar.MONTH)+1)+"月"+calendar.get(Calendar.DAY_OF_MONTH)+" "+calendar.get(Calendar.HOUR_OF_DAY)+":"+calendar.get(Calendar.MINUTE));
        }catch (Exception e){

        }

    }
}
