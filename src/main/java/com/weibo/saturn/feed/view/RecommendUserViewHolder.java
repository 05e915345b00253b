/*
 * Binds one recommended-author row: a round avatar, name, description, a follow button and a
 * horizontal list of the author's videos. The follow button's click sends a follow or unfollow
 * request through MediaActionRequests, using the followCallback field that the same bind assigns.
 * When the request succeeds, the callback flips the author's following flag, redraws the button,
 * shows a toast and posts a UserEvent. If the request fails, the callback only shows a failure
 * toast. The page type picks the row background and whether the bottom spacer shows.
 */
package com.weibo.saturn.feed.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.w.video.R;
import com.weibo.saturn.core.event.EventBus;
import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.core.base.BaseApplication;
import com.weibo.saturn.feed.adapter.NewFeedListAdapterManager;
import com.weibo.saturn.feed.adapter2.RecommendAlbumAdapter;
import com.weibo.saturn.feed.model.feedrecommend.RecommendData;
import com.weibo.saturn.feed.model.feedrecommend.User;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.adapter.ListManagerImpl;
import com.weibo.saturn.framework.common.network.target.MTarget;
import com.weibo.saturn.framework.utils.CircleCrop;
import com.weibo.saturn.framework.utils.ToastUtils;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;
import com.weibo.saturn.utils.MediaActionRequests;
import com.weibo.saturn.utils.VideoActionUtils;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * 推荐作者条目：头像、昵称、简介、关注按钮及作者视频横向列表
 */
public class RecommendUserViewHolder extends BaseViewHolder {

    private ImageView avatarView;
    private TextView nameView;
    private TextView introView;
    private TextView followButton;
    private View bottomSpace;

    private String pageType;
    private View itemView;
    private NewFeedListAdapterManager adapterBuilder;
    private ApolloContext pageContext;

    public RecommendUserViewHolder(View itemView, NewFeedListAdapterManager adapterBuilder, ApolloContext pageContext, String pageType) {
        super(itemView);
        this.itemView = itemView;
        this.pageContext = pageContext;
        this.pageType = pageType;
        this.adapterBuilder = adapterBuilder;
    }

    public void bind(final RecommendData data, final int position) {
        // Views are looked up on every bind instead of being cached in the constructor.
        bottomSpace = itemView.findViewById(R.id.bottom_spase);
        avatarView = (ImageView) itemView.findViewById(R.id.avatar);
        nameView = (TextView) itemView.findViewById(R.id.title_name);
        introView = (TextView) itemView.findViewById(R.id.introduce);
        followButton = (TextView) itemView.findViewById(R.id.follow_btn);

        // When the author is null, the avatar, texts and button keep whatever an earlier bind set,
        // and the follow click returns early.
        final User author = data.getAuthor();
        if (author != null) {
            String avatarUrl = author.getAvatar_hd();
            if (!TextUtils.isEmpty(avatarUrl)) {
                avatarView.setTag(null);


                // Transformations run in order: a center crop to the view's size, then a circular
                // crop.
                Glide.with(BaseApplication.getContext())
                        .load(avatarUrl)
                        .transform(new BitmapTransformation[]{new CenterCrop(ApolloApplication.getContext()), new CircleCrop(ApolloApplication.getContext())})
                        .into(avatarView);

            } else {
                // A URL that is null or empty shows a fixed drawable, so a recycled row does not
                // keep the previous author's avatar.
                avatarView.setImageResource(R.drawable.bg_theme_4);
            }
            nameView.setText(author.getScreen_name());
            introView.setText(author.getDescription());
            updateFollowButton(author);
        }
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关注
                if (author == null) {
                    return;
                }
                // The uid is turned into a string, and the flag asks to follow when not following
                // and to unfollow otherwise. followCallback is read when the click happens, so it
                // is the callback set further down in this same bind.
                MediaActionRequests.requestFollow(pageContext, author.getUid() + "", !author.isFollowing(), followCallback);
            }
        });
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // The profile screen gets the author object, serialized under the key "user".
                args.putSerializable("user", data.getAuthor());
                VideoActionUtils.openProfileFragment(args);

            }
        });

        // Each bind replaces the field, and the new callback closes over this bind's author.
        followCallback = new MTarget<String>() {

            @Override
            public void onRequestSuccess(String data) {
                // Success goes through handleSuccess, which runs the base class's success handling
                // before the local update.
                handleSuccess(data);
            }

            public void handleSuccess(String bundle) {
                super.onRequestSuccess(bundle);
                System.out.println("zhangsan " + bundle);
                //关注
                author.setFollowing(!author.isFollowing());
                //关注
                updateFollowButton(author);
                // The flag changes only after the server reports success, and the toast follows
                // the new value; following false becomes true and shows the "关注成功" toast.
                if (author.isFollowing()) {

                    ToastUtils.show("关注成功");
                } else {
                    ToastUtils.show("取消关注");
                }
                // The event carries the updated author, so other subscribers can match its follow
                // state.
                EventBus.getInstance().post(new UserEvent(author));
            }

            // onFailure, onRequestFailure and onError each run the base handler and then show the
            // same failure toast; none of them changes the follow state.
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

        // pageType must not be null here. "attention" gets a white background with no spacer, and
        // every other type gets new_bg3 with the spacer shown.
        if (pageType.equals("attention")) {
            itemView.setBackgroundColor(Color.WHITE);
            bottomSpace.setVisibility(View.GONE);
        } else {
            itemView.setBackgroundColor(ApolloApplication.getContext().getResources().getColor(R.color.new_bg3));
            bottomSpace.setVisibility(View.VISIBLE);
        }

        final ListManagerImpl listManager = new ListManagerImpl(pageContext);
        RecommendAlbumAdapter recommendAlbumAdapter = new RecommendAlbumAdapter(data, pageContext);
        listManager.addDelegate(recommendAlbumAdapter);

        // A null or empty video list leaves the nested adapter empty.
        if (data.getVideo_info_list() != null && data.getVideo_info_list().size() > 0) {
            listManager.getDefaultEditor().addAll(data.getVideo_info_list());
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(ApolloApplication.getContext());
        layoutManager.setOrientation(android.support.v7.widget.RecyclerView.HORIZONTAL);

        final RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.id_recyclerview_horizontal);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(listManager.getAdapter());
    }
    /**
     * Shared between bind, which assigns it, and the follow click listener, which reads it.
     */
    MTarget<String> followCallback;

    /**
     * isFollowing picks the background and whether the label means followed; isFollowed changes
     * only the label. Following and followed gives "相互关注" with the not-follow background; not
     * following but followed gives "回粉" with the follow background. Must run after bind has set
     * followButton.
     */
    private void updateFollowButton(User data) {
        if (data.isFollowing()) {
            if (data.isFollowed()) {
                followButton.setText("相互关注");
                followButton.setBackground(pageContext.getSourceContext().getResources().getDrawable(R.drawable.profile_not_follow_bg));
            } else {
                followButton.setText("已关注");
                followButton.setBackground(pageContext.getSourceContext().getResources().getDrawable(R.drawable.profile_not_follow_bg));
            }
        } else {
            if (data.isFollowed()) {
                followButton.setText("回粉");
                followButton.setBackground(pageContext.getSourceContext().getResources().getDrawable(R.drawable.profile_follow_bg));
            } else {
                followButton.setText("关注");
                followButton.setBackground(pageContext.getSourceContext().getResources().getDrawable(R.drawable.profile_follow_bg));
            }
        }
    }
}
