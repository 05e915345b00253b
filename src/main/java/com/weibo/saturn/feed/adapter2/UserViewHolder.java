/*
 * Binds a User row: avatar, screen name, description, and a follow button whose label and
 * background show the follow relation. The button is hidden on the signed-in user's own row and
 * whenever nobody is signed in. Tapping the avatar opens that user's profile. Tapping the button
 * sends a follow or unfollow request. On success it flips the user's following flag, redraws the
 * button, shows a toast, posts a UserEvent on the event bus and tells the manager's list that it
 * changed.
 */
package com.weibo.saturn.feed.adapter2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sina.weibo.account.AccountManager;
import com.w.video.R;
import com.weibo.saturn.core.base.BaseApplication;
import com.weibo.saturn.core.event.EventBus;
import com.weibo.saturn.feed.adapter.NewFeedListAdapterManager;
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
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class UserViewHolder extends LayoutAdapterDelegate<User> {

    /**
     * avatar and followButton hold the views of the most recently bound row. updateFollowButton
     * draws on whatever followButton holds at that moment.
     */
    private ImageView avatar;

    private TextView followButton;

    private NewFeedListAdapterManager manager;

    public UserViewHolder(NewFeedListAdapterManager manager) {
        this.manager = manager;
    }

    @Override
    protected void onBindViewHolder(final User item, CommonViewHolder holder, int position) {

        avatar = (ImageView) holder.findView(R.id.avatar);
        followButton = (TextView) holder.findView(R.id.follow_button1111);
        // The click handler reads this tag back to look the user up in the manager's default
        // editor, so it is set again on every bind.
        followButton.setTag(position);

        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putSerializable("user", item);
                VideoActionUtils.openProfileFragment(args);
            }
        });

        //展示关注或者取消关注
        if (AccountManager.getCurrentUser() != null) {

            // The signed-in uid is a string and the row's uid is a long. A uid string that isn't a
            // number makes Long.parseLong throw NumberFormatException during bind.
            String uid = AccountManager.getCurrentUser().getUid();
            if (!TextUtils.isEmpty(uid)) {
                long uidValue = Long.parseLong(uid);
                if (item.getUid() == uidValue) {
                    followButton.setVisibility(View.GONE);
                } else {
                    followButton.setVisibility(View.VISIBLE);
                }
            } else {
                // An empty uid can't be compared with the row, so the button stays visible.
                followButton.setVisibility(View.VISIBLE);
            }
        } else {
            followButton.setVisibility(View.GONE);
        }

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Takes the position from the tag, not from the bind call, and fetches that entry
                // from the manager's list. The cast expects the entry there to be a User.
                final int position = (int) view.getTag();
                final User user = (User) manager.getDefaultEditor().get(position);
                MTarget<String> target = new MTarget<String>() {
                    @Override
                    public void onRequestSuccess(String o) {
                        handleFollowSuccess(o);
                    }

                    public void handleFollowSuccess(String data) {
                        super.onRequestSuccess(data);
                        // The local flag is flipped only after the request succeeds. The request
                        // was sent with the inverse of isFollowing, so success means the state is
                        // now the opposite of what it was. Failures leave the flag alone and only
                        // show a toast.
                        user.setFollowing(!user.isFollowing());
                        updateFollowButton(user);
                        if (item.isFollowing()) {
                            ToastUtils.show("关注成功");
                        } else {
                            ToastUtils.show("取消关注");
                        }
                        // Posts the user with the changed flag on the shared event bus.
                        EventBus.getInstance().post(new UserEvent(user));
                        System.out.println("zhoulan " + user.getScreen_name());
                        // Tells the manager's list that its data changed.
                        manager.getDefaultEditor().notifyChanged();
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        super.onFailure(exception);
                        ToastUtils.show("失败");
                    }

                    @Override
                    public void onRequestFailure(Exception exception) {
                        super.onRequestFailure(exception);
                        ToastUtils.show("失败");
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        System.out.println("zhoulan onError");
                        ToastUtils.show("失败");
                    }

                };
                // The uid is sent as a string, and the flag passed is the inverse of the current
                // following state: true when not yet following, false when following.
                MediaActionRequests.requestFollow(host, "" + user.getUid(),
                        !user.isFollowing(), target);
                System.out.println("zhoulan hh" + user.getScreen_name());


            }
        });

        if (item != null) {
            // The text fields, the avatar image and the button label are set only for a non-null
            // item.
            holder.setText(R.id.name, item.getScreen_name());
            holder.setText(R.id.introduce, item.getDescription());
            ImageView avatar = (ImageView) holder.findView(R.id.avatar);
            if (!TextUtils.isEmpty(item.getAvatar_hd())) {
                // Glide keeps its request in the view's tag, so any other tag on the avatar is
                // cleared before loading.
                avatar.setTag(null);

                // CenterCrop runs first to fill the view, then CircleCrop cuts the result to a
                // circle.
                Glide.with(BaseApplication.getContext())
                        .load(item.getAvatar_hd())
                        .transform(new CenterCrop(ApolloApplication.getContext()),
                                new CircleCrop(ApolloApplication.getContext()))
                        .into(avatar);
            } else {
                avatar.setImageResource(R.drawable.bg_theme_4);
            }
            updateFollowButton(item);

        }

    }


    /**
     * Picks one of four cases from two flags. Following and followed shows mutual follow,
     * following only shows followed, followed only shows follow back, and neither shows follow.
     * Both following cases use the not-follow background and the other two use the follow
     * background.
     */
    private void updateFollowButton(User user) {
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

    @Override
    public int getLayoutId() {
        return R.layout.item_userlist;
    }
}
