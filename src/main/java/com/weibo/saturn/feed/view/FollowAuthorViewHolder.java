/*
 * Binds one VideoAuthor into a list row that shows the avatar, name, description, follower and
 * following counts and a follow button, and runs follow or unfollow requests from that button. A
 * click marks the button as loading and sends the request through FollowManager with a callback
 * made for that click. The callback updates the author model, then calls this holder's own
 * onFollowChanged or onFollowError only if the holder still shows the same author. bind must run
 * before any click, since the click reads the author field. setFollowState keeps the model and the
 * button in step.
 */
package com.weibo.saturn.feed.view;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.w.video.R;
import com.weibo.saturn.core.util.DisplayUtils;
import com.weibo.saturn.feed.model.VideoAuthor;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.network.exception.InterceptExpection;
import com.weibo.saturn.framework.utils.ClickFilter;
import com.weibo.saturn.framework.utils.ToastUtils;
import com.weibo.saturn.framework.view.CircleImageView;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;
import com.weibo.saturn.relation.follow.FollowCallback;
import com.weibo.saturn.relation.follow.FollowManager;
import com.weibo.saturn.view.FollowLoadingView;

public class FollowAuthorViewHolder extends BaseViewHolder implements FollowCallback {
    /**
     * Author currently shown; replaced on every bind as the holder is reused for other rows.
     */
    private VideoAuthor author;
    private CircleImageView avatarImage;
    private TextView nameText;
    private TextView describeText;
    private FollowLoadingView followButton;
    private TextView followText;
    private TextView followingText;

    public FollowAuthorViewHolder(View itemView) {
        super(itemView);
        avatarImage = (CircleImageView) itemView.findViewById(R.id.avatar_image);
        nameText = (TextView) itemView.findViewById(R.id.name_text);
        describeText = (TextView) itemView.findViewById(R.id.describe_text);
        followButton = (FollowLoadingView) itemView.findViewById(R.id.follow_btn);
        followText = (TextView) itemView.findViewById(R.id.follow_text);
        followingText = (TextView) itemView.findViewById(R.id.following_text);

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps are dropped: first by the fast-click filter, then for as long as a
                // request from this button is still running.
                if (ClickFilter.isFastClick(v)) return;
                if (followButton.isLoading()) return;
                followButton.setLoading(true);
                // Captured so the reply applies to the author that was clicked, even if bind has
                // since put another author into this reused row.
                final VideoAuthor target = author;
                FollowCallback callback = new FollowCallback() {
                    @Override
                    public void onFollowChanged(boolean f) {
                        // The model is updated whatever the holder now shows, so a later bind of
                        // that author reflects the result.
                        target.loading = false;
                        target.follow = f ? 1 : 0;
                        // Reference check: the UI is touched only when this row still displays the
                        // same author object.
                        if (author == target) {
                            FollowAuthorViewHolder.this.onFollowChanged(f);
                        }
                    }

                    @Override
                    public void onFollowError(boolean f, Exception e) {
                        target.loading = false;
                        if (author == target) {
                            FollowAuthorViewHolder.this.onFollowError(f, e);
                        }
                    }
                };
                // A follow value of 0 means not followed, so the click follows; any other value
                // unfollows.
                if (target.follow == 0) {
                    FollowManager.follow(target, callback);
                } else {
                    FollowManager.unfollow(target, callback);
                }
            }
        });
    }

    public void bind(VideoAuthor author) {
        this.author = author;
        Glide.with(ApolloApplication.getContext())
                .load(author.avatar_large)
                .into(avatarImage);
        nameText.setText(author.name);
        describeText.setText(author.description);
        // Button state is restored from the model, so a reused row shows the bound author's state
        // rather than the previous author's.
        followButton.setLoading(author.loading);
        followButton.setFollow(author.follow == 1);
        followText.setText(formatCount(author.follower_count));
        followingText.setText("" + author.following_count);
    }

    /**
     * Abbreviates counts with Chinese units using integer division, so digits below the unit are
     * dropped: 25300 gives "2万", 1500 gives "1千" and 999 gives "999". Only the trailing unit
     * character gets the fixed 12dp size span.
     */
    private SpannableStringBuilder formatCount(long count) {
        SpannableStringBuilder followers;
        if (count >= 10000) {
            followers = new SpannableStringBuilder(count / 10000 + "万");
            followers.setSpan(new AbsoluteSizeSpan(DisplayUtils.dpToPx(12.0F)),
                    followers.length() - 1,
                    followers.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else if (count >= 1000) {
            followers = new SpannableStringBuilder(count / 1000 + "千");
            followers.setSpan(new AbsoluteSizeSpan(DisplayUtils.dpToPx(12.0F)),
                    followers.length() - 1,
                    followers.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            followers = new SpannableStringBuilder("" + count);
        }
        return followers;
    }


    @Override
    public void onFollowChanged(boolean f) {
        followButton.setLoading(false);
        setFollowState(f);
    }

    @Override
    public void onFollowError(boolean f, Exception e) {
        followButton.setLoading(false);
        // A login-intercept exception gets the sign-in prompt; every other failure gets the retry
        // message.
        if (e instanceof InterceptExpection) {
            ToastUtils.show("登录后才可以关注");
        } else {
            ToastUtils.show("网络错误请重试");
        }
    }

    /**
     * Writes the result into the model first, then drives the button from those same fields.
     */
    private void setFollowState(boolean f) {
        author.loading = false;
        author.follow = f ? 1 : 0;
        followButton.setLoading(author.loading);
        followButton.setFollow(author.follow == 1);
    }
}
