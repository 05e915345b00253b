/*
 * Binds one recommended user row inside a RecommendData item's author list: it shows the name,
 * description and a round avatar, sets the follow button's label and background from the follow
 * flags, and wires three clicks. Close removes the user and refreshes the outer adapter, avatar
 * opens the profile, and follow sends a request whose success flips the local flag and posts a
 * UserEvent. The constructor's position picks the RecommendData, and the bind index picks the user
 * within it.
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
import com.weibo.saturn.feed.adapter.NewFeedListAdapterManager;
import com.weibo.saturn.feed.model.feedrecommend.RecommendData;
import com.weibo.saturn.feed.model.feedrecommend.User;
import com.weibo.saturn.feed.model.feedrecommend.UserList_info;
import com.weibo.saturn.feed.presenter.detail.VideoDetailViewController;
import com.weibo.saturn.feed.view.UserEvent;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.adapter.CommonViewHolder;
import com.weibo.saturn.framework.common.adapter.LayoutAdapterDelegate;
import com.weibo.saturn.framework.common.network.target.MTarget;
import com.weibo.saturn.framework.utils.CircleCrop;
import com.weibo.saturn.framework.utils.ToastUtils;
import com.weibo.saturn.utils.MediaActionRequests;
import com.weibo.saturn.utils.VideoActionUtils;
import com.weibo.saturn.video.VideoPlayManager;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class RecommendUserBinder extends LayoutAdapterDelegate<UserList_info> {

    /**
     * These view fields are reassigned on each bind, so they point at the most recently bound row;
     * updateFollowState relies on followButton having been set just before it runs.
     */
    private TextView followButton;
    private NewFeedListAdapterManager presenter;
    private ImageView closeView;
    private ImageView avatarView;
    /**
     * Index of the owning RecommendData in the presenter's adapter; every click looks the item up
     * again through it instead of keeping a reference.
     */
    private int position;

    public RecommendUserBinder(NewFeedListAdapterManager presenter, int position) {
        this.presenter = presenter;
        this.position = position;
    }

    @Override
    protected void onBindViewHolder(final UserList_info listInfo, CommonViewHolder holder, final int index) {
        final User currentUser = listInfo.getUser();
        closeView = (ImageView) holder.findView(R.id.close);
        avatarView = (ImageView) holder.findView(R.id.avatar);
        followButton = (TextView) holder.findView(R.id.follow_button1111);
        // The row index is stored as an Integer tag so that the follow click can read it back from
        // the clicked view.
        followButton.setTag(index);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                System.out.println("devlog" + (currentUser != null ? currentUser.getScreen_name() : null));

                ((RecommendData) presenter.getAdapter().getItem(position)).getAuthor_list().remove(index);
                presenter.getAdapter().notifyDataSetChanged();
                // After an 11 ms delay, playback stops unless resumeAfterMinimize is set; the flag
                // is read when the delayed task runs, not at click time.
                closeView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!VideoDetailViewController.resumeAfterMinimize) {
                            VideoPlayManager.getInstance().stopPlayback();
                        }
                    }
                }, 11);
            }
        });


        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the user back from the author list at click time, so the profile that
                // opens matches whatever the list holds at that index then.
                UserList_info userList_info = (UserList_info) ((RecommendData) presenter.getAdapter().getItem(position))
                        .getAuthor_list().get(index);
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", userList_info.getUser());
                VideoActionUtils.openProfileFragment(bundle);
            }
        });


        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The tag was set to an Integer in onBindViewHolder; the cast unboxes it.
                final int i = (int) v.getTag();
                final User user = ((UserList_info) ((RecommendData) presenter.getAdapter().getItem(position))
                        .getAuthor_list().get(i)).getUser();
                // A null user has nothing to follow, so the click ends here and no request is
                // sent.
                if (user == null) {
                    return;
                }
                MTarget target = new MTarget<String>() {
                    @Override
                    public void onRequestSuccess(String result) {
                        onFollowSuccess(result);
                    }

                    // Chains to the base success handling, then flips isFollowing; the toast says
                    // the follow succeeded when the flag is now true and says unfollowed when it
                    // is false. A UserEvent then carries the changed user to other subscribers.
                    public void onFollowSuccess(String data) {
                        super.onRequestSuccess(data);
                        user.setFollowing(!user.isFollowing());

                        if (user.isFollowing()) {
                            ToastUtils.show("关注成功");
                        } else {
                            ToastUtils.show("取消关注");
                        }
                        EventBus.getInstance().post(new UserEvent(user));
                        System.out.println("devlog " + user.getScreen_name());
                    }

                    // All three failure paths show the same failure toast and leave the follow
                    // flag unchanged.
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
                        System.out.println("devlog onError");


                        ToastUtils.show("失败");
                    }
                };

                // The flag sent is the state wanted after the call: for a user not yet followed it
                // is true, a follow request, and success then flips isFollowing from false to
                // true. The uid is turned into a string by concatenation.
                MediaActionRequests.requestFollow(host, user.getUid() + "", !user.isFollowing(), target);

                System.out.println("devlog hh" + user.getScreen_name());
            }


        });

        if (currentUser != null) {
            holder.setText(R.id.name, currentUser.getScreen_name());
            holder.setText(R.id.introduce, currentUser.getDescription());

            ImageView avatar = (ImageView) holder.findView(R.id.avatar);
            // Without an HD avatar URL the bg_theme_4 drawable is shown; with one, the image is
            // center-cropped and then cut to a circle.
            if (!TextUtils.isEmpty(currentUser.getAvatar_hd())) {
                avatar.setTag(null);
                Glide.with(BaseApplication.getContext())
                        .load(currentUser.getAvatar_hd())
                        .transform(new BitmapTransformation[]{
                                        new CenterCrop(ApolloApplication.getContext()),
                                        new CircleCrop(ApolloApplication.getContext())
                                }
                        )
                        .into(avatar);
            } else {
                avatar.setImageResource(R.drawable.bg_theme_4);
            }
            updateFollowState(currentUser);
        }
    }

    /**
     * Maps the two flags to four labels: both true gives mutual follow, isFollowing alone gives
     * followed, isFollowed alone gives follow back, and neither gives follow. When isFollowing is
     * true the button uses profile_not_follow_bg, otherwise profile_follow_bg.
     */
    private void updateFollowState(final User user) {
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
        return R.layout.item_feed_recommend_user;
    }

}
