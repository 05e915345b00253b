/*
 * Binds one User to a search-result row built from the layout that getLayoutId returns. It writes
 * the name, the description and a follower line with a formatted count. The avatar is loaded
 * through Glide with a center crop and then a circle crop, or a fallback drawable is used when
 * there is no HD avatar URL. Tapping the row opens the profile screen, with the user passed in a
 * Bundle.
 */
package com.weibo.saturn.feed.adapter2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.w.video.R;
import com.weibo.saturn.core.base.BaseApplication;
import com.weibo.saturn.core.util.AppUtils;
import com.weibo.saturn.feed.SearchFragment;
import com.weibo.saturn.feed.adapter.NewFeedListAdapterManager;
import com.weibo.saturn.feed.model.feedrecommend.User;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.adapter.CommonViewHolder;
import com.weibo.saturn.framework.common.adapter.LayoutAdapterDelegate;
import com.weibo.saturn.framework.utils.CircleCrop;
import com.weibo.saturn.utils.VideoActionUtils;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class SearchUserBinder extends LayoutAdapterDelegate<User> {

    private NewFeedListAdapterManager presenter;
    private SearchFragment listener;

    public SearchUserBinder(NewFeedListAdapterManager presenter,
            SearchFragment fragment) {
        this.presenter = presenter;
        this.listener = fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.search_item_userlist;
    }

    @Override
    protected void onBindViewHolder(final User user, CommonViewHolder holder, int position) {
        ImageView avatar = (ImageView) holder.findView(R.id.avatar);
        // Set on every bind, which replaces the listener left by the row's previous item when
        // holders are reused; it captures this bind's user.
        holder.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("user", user);
                VideoActionUtils.openProfileFragment(bundle);
            }
        });
        // When user is null, nothing below runs and the row's text and image views are left as
        // they were.
        if (user != null) {
            holder.setText(R.id.name, user.getScreen_name());
            holder.setText(R.id.introduce, user.getDescription());
            holder.setText(R.id.fen_count,
                    "粉丝：" + AppUtils.formatCount(user.getFollowers_count()));
            // TextUtils.isEmpty treats null and "" alike, so both show the fallback drawable; this
            // branch also clears an avatar left over from a reused row.
            if (!TextUtils.isEmpty(user.getAvatar_hd())) {
                // The transformations apply in array order: center crop first fills the view
                // bounds, then circle crop masks that square to a circle.
                Glide.with(BaseApplication.getContext()).load(user.getAvatar_hd()).transform(
                        new BitmapTransformation[]{
                                new CenterCrop(ApolloApplication.getContext()),
                                new CircleCrop(ApolloApplication.getContext())
                        })
                        .into(avatar);
            } else {
                avatar.setImageResource(R.drawable.bg_theme_4);
            }

        }
    }
}
