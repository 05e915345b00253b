/*
 * Binds one notification item to a recycled row: the avatar, the relative time and, depending on
 * the item's type code, a name line, a video cover, comment texts or a follow button. bindMessage
 * sets view contents and visibilities first, then replaces the follow, avatar and row click
 * listeners so each captures the item being bound. The follow listener sends a follow or unfollow
 * request and, on success, flips the user's local following flag, redraws the button through
 * updateFollowState, posts a UserEvent and refreshes the feed presenter. Both comment TextViews
 * share the LinkTouchMovementMethod instance so spans in them react to touch.
 */
package com.weibo.saturn.feed.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.w.video.R;
import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.core.event.EventBus;
import com.weibo.saturn.feed.adapter.NewFeedListAdapterManager;
import com.weibo.saturn.feed.model.feedrecommend.MessageItem;
import com.weibo.saturn.feed.model.feedrecommend.User;
import com.weibo.saturn.feed.model.feedrecommend.Video_info;
import com.weibo.saturn.feed.model.vlog.Comment;
import com.weibo.saturn.framework.common.log.AnalyticsReporter;
import com.weibo.saturn.framework.common.network.target.MTarget;
import com.weibo.saturn.framework.utils.CircleCrop;
import com.weibo.saturn.framework.utils.ToastUtils;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;
import com.weibo.saturn.utils.DateFormatUtils;
import com.weibo.saturn.utils.MediaActionRequests;
import com.weibo.saturn.utils.VideoActionUtils;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 消息列表信息ViewHolder
 */
public class MessageViewHolder extends BaseViewHolder {

    private ImageView avatarImage;
    private ImageView coverImage;
    private TextView nameText;
    private TextView contentText;
    private TextView replyText;
    private TextView timeText;
    private TextView followButton;
    private TextView errorText;
    private View itemView;

    /**
     * Supplies the Context for Glide loads and resources, and is passed to follow and video-detail
     * requests.
     */
    private ApolloContext presenter;
    /**
     * Used to reach the feed presenter that is refreshed after a follow change.
     */
    private NewFeedListAdapterManager feedAdapter;

    private int position = -1;

    public MessageViewHolder(View itemView, NewFeedListAdapterManager feedAdapter, ApolloContext presenter) {
        super(itemView);
        this.presenter = presenter;
        this.feedAdapter = feedAdapter;
        avatarImage = (ImageView) itemView.findViewById(R.id.avatar);
        coverImage = (ImageView) itemView.findViewById(R.id.video_bg);
        nameText = (TextView) itemView.findViewById(R.id.name);
        contentText = (TextView) itemView.findViewById(R.id.comment_content);
        // LinkTouchMovementMethod is what dispatches presses to the UrlClickableSpan objects in
        // this text.
        contentText.setMovementMethod(LinkTouchMovementMethod.getInstance());
        replyText = (TextView) itemView.findViewById(R.id.root_comment_content);
        replyText.setMovementMethod(LinkTouchMovementMethod.getInstance());
        errorText = (TextView) itemView.findViewById(R.id.error_layout);
        timeText = (TextView) itemView.findViewById(R.id.time);
        followButton = (TextView) itemView.findViewById(R.id.follow_button1111);

        this.itemView = itemView;
    }

    /**
     * Meant to run on every bind: each case sets the visibility of the cover, content, reply and
     * follow views, and the listeners below are reassigned so they refer to this item rather than
     * one bound earlier.
     */
    public void bindMessage(final MessageItem messageItem, int postion) {
        final User user = messageItem.getWho();
        final Comment src_comment = messageItem.getSrc_comment();
        final String cover_url = messageItem.getCover_url();

        this.position = postion;

        String avatarUrl = user.getAvatar_large();
        // An empty or null large-avatar URL falls back to a fixed drawable; otherwise the image is
        // cropped to a circle.
        if (!TextUtils.isEmpty(avatarUrl)) {
            Glide.with(presenter.getSourceContext()).load(avatarUrl)
                    .transform(new BitmapTransformation[]{new CircleCrop(presenter.getSourceContext())})
                    .into(avatarImage);
        } else {
            avatarImage.setImageResource(R.drawable.bg_theme_4);
        }
        String time = DateFormatUtils.formatWeiboTime(messageItem.getAddtime());
        timeText.setText(time);
        // Hidden by default; the cases with a cover show it when cover_url is empty.
        errorText.setVisibility(View.GONE);

        // Type codes: 1 liked a work, 2 liked a comment, 3 shows the source comment in the reply
        // view, 4 shows the source comment and the comment it replied to, 5 is a new follower with
        // the follow button. For example, type 4 with a reply_comment sets both contentText and
        // replyText and makes both visible.
        switch (messageItem.getType()) {
            case 1: {
                //点赞了作品
                nameText.setText(user.getScreen_name() + " 赞了你的作品");
                if (!TextUtils.isEmpty(cover_url)) {
                    if (!TextUtils.isEmpty(cover_url)) {
                        Glide.with(presenter.getSourceContext()).load(cover_url).into(coverImage);
                    } else {
                        coverImage.setImageResource(R.drawable.bg_theme_4);
                    }
                } else {
                    errorText.setVisibility(View.VISIBLE);
                }
                // The cover view is made visible even when cover_url is empty, alongside the error
                // text.
                coverImage.setVisibility(View.VISIBLE);
                contentText.setVisibility(View.GONE);
                replyText.setVisibility(View.GONE);
                followButton.setVisibility(View.GONE);
                break;
            }
            case 2: {
                //点赞了评论
                if (src_comment != null) {
                    nameText.setText(user.getScreen_name() + " 赞了你的评论：" + src_comment.getText());
                }
                if (!TextUtils.isEmpty(cover_url)) {
                    if (!TextUtils.isEmpty(cover_url)) {
                        Glide.with(presenter.getSourceContext()).load(cover_url).into(coverImage);
                    } else {
                        coverImage.setImageResource(R.drawable.bg_theme_4);
                    }
                } else {
                    errorText.setVisibility(View.VISIBLE);
                }
                coverImage.setVisibility(View.VISIBLE);
                contentText.setVisibility(View.GONE);
                replyText.setVisibility(View.GONE);
                followButton.setVisibility(View.GONE);
                break;
            }
            case 3: {
                nameText.setText(user.getScreen_name());
                if (!TextUtils.isEmpty(cover_url)) {
                    if (!TextUtils.isEmpty(cover_url)) {
                        Glide.with(presenter.getSourceContext()).load(cover_url).into(coverImage);
                    } else {
                        coverImage.setImageResource(R.drawable.bg_theme_4);
                    }
                } else {
                    errorText.setVisibility(View.VISIBLE);
                }
                if (src_comment != null) {
                    // replyText gets src_comment.decTextSapnned as is; with no source comment, the
                    // text from an earlier bind stays.
                    replyText.setText(src_comment.decTextSapnned);
                }
                coverImage.setVisibility(View.VISIBLE);
                contentText.setVisibility(View.GONE);
                replyText.setVisibility(View.VISIBLE);
                followButton.setVisibility(View.GONE);
                break;
            }
            case 4: {
                nameText.setText(user.getScreen_name());
                if (!TextUtils.isEmpty(cover_url)) {
                    if (!TextUtils.isEmpty(cover_url)) {
                        Glide.with(presenter.getSourceContext()).load(cover_url).into(coverImage);
                    } else {
                        coverImage.setImageResource(R.drawable.bg_theme_4);
                    }
                } else {
                    errorText.setVisibility(View.VISIBLE);
                }
                if (src_comment != null) {
                    contentText.setText(src_comment.decTextSapnned);
                    // The reply line is set only when the source comment carries a reply_comment.
                    if (src_comment.getReply_comment() != null) {
                        replyText.setText(src_comment.getReply_comment().decTextSapnned);
                    }
                }
                coverImage.setVisibility(View.VISIBLE);
                contentText.setVisibility(View.VISIBLE);
                replyText.setVisibility(View.VISIBLE);
                followButton.setVisibility(View.GONE);
                break;
            }
            case 5: {
                //关注了我
                nameText.setText(user.getScreen_name() + " 关注了你");
                coverImage.setVisibility(View.GONE);
                contentText.setVisibility(View.GONE);
                replyText.setVisibility(View.GONE);
                followButton.setVisibility(View.VISIBLE);
                // Only this case shows the follow button, so its text and background are drawn
                // from the user's current flags right away.
                updateFollowState(user);
                break;
            }
            // Any other type changes no visibility, leaving the views as the previous bind set
            // them.
            default: {
            }
        }

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MTarget target = new MTarget<String>() {

                    @Override
                    public void onRequestSuccess(String o) {
                        super.onRequestSuccess(o);
                        // The flag is flipped locally after the request reports success; if it was
                        // false, the request asked to follow, so it becomes true and the toast
                        // reports the follow.
                        user.setFollowing(!user.isFollowing());
                        updateFollowState(user);
                        if (user.isFollowing()) {
                            ToastUtils.show("关注成功");
                        } else {
                            ToastUtils.show("取消关注");
                        }
                        // EventBus listeners get the updated user, and the feed list reloads.
                        EventBus.getInstance().post(new UserEvent(user));
                        feedAdapter.getFeedPresenter().refresh();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        super.onFailure(e);
                        ToastUtils.show("失败");
                    }

                    @Override
                    public void onRequestFailure(Exception e) {
                        super.onRequestFailure(e);
                        ToastUtils.show("失败");
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        System.out.println("liming onError");
                        ToastUtils.show("失败");
                    }
                };
                // The third argument is the desired new state: !isFollowing() asks to follow when
                // not following and to unfollow otherwise. The uid is turned into a string by
                // concatenation.
                MediaActionRequests.requestFollow(presenter, user.getUid() + "", !user.isFollowing(), target);
            }
        });

        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The whole User goes under the key "user" for the profile screen.
                bundle.putSerializable("user", user);
                VideoActionUtils.openProfileFragment(bundle);
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows without a cover URL do nothing on tap; otherwise a Video_info holding only
                // the media id opens the video detail and a play_video event is logged.
                if (!TextUtils.isEmpty(cover_url)) {
                    Video_info videoCover = new Video_info();
                    videoCover.setMedia_id(messageItem.getMedia_id());
                    VideoActionUtils.openVideoDetailWithFlag(presenter, videoCover, false);
                    AnalyticsReporter.onEvent("play_video");
                }
            }
        });
    }

    /**
     * Picks the text and background from two flags: isFollowing and isFollowed both true gives
     * 相互关注 (mutual), isFollowing alone gives 已关注, isFollowed alone gives 回粉 (follow back), and
     * neither gives 关注. The profile_not_follow_bg background goes with isFollowing true and
     * profile_follow_bg with false.
     */
    private void updateFollowState(User user) {
        if (user.isFollowing()) {
            if (user.isFollowed()) {
                followButton.setText("相互关注");
                followButton.setBackground(presenter.getSourceContext().getResources().getDrawable(R.drawable.profile_not_follow_bg));
            } else {
                followButton.setText("已关注");
                followButton.setBackground(presenter.getSourceContext().getResources().getDrawable(R.drawable.profile_not_follow_bg));
            }
        } else {
            if (user.isFollowed()) {
                followButton.setText("回粉");
                followButton.setBackground(presenter.getSourceContext().getResources().getDrawable(R.drawable.profile_follow_bg));
            } else {
                followButton.setText("关注");
                followButton.setBackground(presenter.getSourceContext().getResources().getDrawable(R.drawable.profile_follow_bg));
            }
        }
    }
}
