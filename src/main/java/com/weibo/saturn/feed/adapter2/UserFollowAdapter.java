/*
 * Shows one user in the video detail screen: avatar, name, a follower-count line, and a follow
 * button whose label and background reflect the follow relation in both directions. Tapping the
 * avatar opens that user's profile. Tapping the follow button asks for the opposite of the current
 * following state, and its result comes back to an MTarget created during the same bind and stored
 * as a tag on the button. On success the callback flips the user's following flag, shows a toast
 * and posts a UserEvent on the EventBus. The button and the callback are held in fields that every
 * bind overwrites.
 */
package com.weibo.saturn.feed.adapter2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.w.video.R;
import com.weibo.saturn.core.base.BaseApplication;
import com.weibo.saturn.core.event.EventBus;
import com.weibo.saturn.core.util.AppUtils;
import com.weibo.saturn.feed.model.feedrecommend.User;
import com.weibo.saturn.feed.view.UserEvent;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.adapter.CommonViewHolder;
import com.weibo.saturn.framework.common.adapter.LayoutAdapterDelegate;
import com.weibo.saturn.framework.common.network.target.MTarget;
import com.weibo.saturn.framework.utils.CircleCrop;
import com.weibo.saturn.framework.utils.ToastUtils;
import com.weibo.saturn.utils.MediaActionRequests;
import com.weibo.saturn.utils.VideoActionUtils;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class UserFollowAdapter extends LayoutAdapterDelegate<User> {

    /**
     * Reassigned on every bind, so it holds the most recently bound row's button; bindFollowButton
     * draws on this field, which means the field must be set before that call.
     */
    private TextView followButton;
    /**
     * Replaced by a new callback on every bind; clicks do not read this field but the copy stored
     * as a tag on the clicked button.
     */
    MTarget<String> followTarget;

    @Override
    protected boolean isForViewType(User items, int position) {
        return super.isForViewType(items, position);
    }

    @Override
    protected void onBindViewHolder(final User user, CommonViewHolder holder, int position) {
        // Must run before bindFollowButton, which styles whatever button this field holds.
        followButton = (TextView) holder.findView(R.id.follow_button);
        // set image
        if (!TextUtils.isEmpty(user.getAvatar_large())) {
            // Clears the avatar view's tag before Glide's into() uses the view to track its load.
            holder.setTag(R.id.user_avater, null);
            Glide.with(BaseApplication.getContext())
                    .load(user.getAvatar_large())
                    .transform(new BitmapTransformation[]{
                            new CenterCrop(ApolloApplication.getContext()),
                            new CircleCrop(ApolloApplication.getContext())})
                    .into((ImageView) holder.findView(R.id.user_avater));
        } else {
            // Cancels any load still pending on this recycled view, so an earlier row's avatar
            // cannot arrive after the placeholder is set.
            Glide.clear((ImageView) holder.findView(R.id.user_avater));
            ((ImageView) holder.findView(R.id.user_avater)).setImageResource(R.mipmap.ic_detail_avatar);
            holder.findView(R.id.user_avater).setBackgroundResource(R.drawable.bg_theme_4);
        }
        holder.setText(R.id.user_name, user.getScreen_name());
        // The pronoun follows the gender code: 1 picks the male form, 2 the female form, and any
        // other value keeps the neutral "TA".
        String gender = "TA";
        if (user.getGender() == 1) {
            gender = "他";
        } else if (user.getGender() == 2) {
            gender = "她";
        }
        // The line combines the formatted follower count, a fixed phrase and the pronoun, so a
        // user with gender 2 ends with the female pronoun.
        holder.setText(R.id.user_desc, AppUtils.formatCount(user.getFollowers_count()) + "人正在关注" + gender);

        holder.findView(R.id.user_avater).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The whole User is serialized into the bundle, so the profile screen receives the
                // object as it was at click time.
                bundle.putSerializable("user", user);
                VideoActionUtils.openProfileFragment(bundle);
            }
        });

        // Draws the label and background from the flags at bind time; nothing here calls it again
        // after a successful follow request.
        bindFollowButton(user);
        // The click reads the callback stored on its own button when it fires, so the callback
        // assigned below for this row is the one used.
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the opposite of the current state: a followed user is sent false
                // (unfollow), anyone else true. The uid is turned into a string by concatenation.
                MediaActionRequests.requestFollow(host, "" + user.getUid(), !user.isFollowing(),
                        (MTarget<String>) v.getTag(R.id.follow_button));
            }
        });

        followTarget = new MTarget<String>() {
            @Override
            public void onRequestSuccess(String follow) {
                super.onRequestSuccess(follow);
                System.out.println("zhangsan " + follow);
                // The flag is flipped only once the request has succeeded, so the toast choice
                // that follows reflects the new state: following now true gives the follow-success
                // toast, false the unfollow one.
                user.setFollowing(!user.isFollowing());
                if (user.isFollowing()) {
                    ToastUtils.show("关注成功");
                } else {
                    ToastUtils.show("取消关注");
                }
                // Posting the updated user lets other subscribers to UserEvent react to the
                // change.
                EventBus.getInstance().post(new UserEvent(user));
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
                System.out.println("zhangsan onError");
                ToastUtils.show("失败");
            }
        };
        // The tag is keyed by the button's own view id, which is where the click listener reads it
        // back.
        followButton.setTag(R.id.follow_button, followTarget);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_videodetail_bottom_left_user;
    }


    /**
     * Four cases from two flags, where following means this account follows the user and followed
     * means the user follows back: both give the mutual label, only following gives the
     * already-followed label, only followed gives the follow-back label, neither gives the plain
     * follow label. When following is true the "not follow" background is used, otherwise the
     * "follow" background.
     */
    private void bindFollowButton(User user) {
        if (user.isFollowing()) {
            if (user.isFollowed()) {
                followButton.setText("相互关注");
                followButton.setBackground(host.getSourceContext().getResources().getDrawable(R.drawable.profile_not_follow_bg));
            } else {
                followButton.setText("已关注");
                followButton.setBackground(host.getSourceContext().getResources().getDrawable(R.drawable.profile_not_follow_bg));
            }
        } else {
            if (user.isFollowed()) {
                followButton.setText("回粉");
                followButton.setBackground(host.getSourceContext().getResources().getDrawable(R.drawable.profile_follow_bg));
            } else {
                followButton.setText("关注");
                followButton.setBackground(host.getSourceContext().getResources().getDrawable(R.drawable.profile_follow_bg));
            }
        }
    }
}
