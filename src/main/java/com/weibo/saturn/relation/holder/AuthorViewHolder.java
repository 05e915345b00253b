/*
 * Row that shows an author's avatar, name, description and follower text. The follow button is
 * hidden once when the row is built, and the follow loading view is hidden on every bind. bind
 * still copies the follow and loading state from the model into both controls and stores the
 * position as a tag. No click handling is attached, so the row is display-only.
 */
package com.weibo.saturn.relation.holder;

import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.w.video.R;
import com.weibo.saturn.feed.model.VideoAuthor;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.view.CircleImageView;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;
import com.weibo.saturn.view.FollowLoadingView;

public class AuthorViewHolder extends BaseViewHolder {

    private CircleImageView avatarImage;
    private TextView nameText;
    private TextView infoText;
    private TextView descriptionText;
    private TextView followButton;
    private FollowLoadingView followView;

    public AuthorViewHolder(View itemView) {
        super(itemView);
        avatarImage = (CircleImageView) itemView.findViewById(R.id.avatar_image);
        nameText = (TextView) itemView.findViewById(R.id.user_name);
        descriptionText = (TextView) itemView.findViewById(R.id.describe_text);
        infoText = (TextView) itemView.findViewById(R.id.user_info_text);
        followButton = (TextView) itemView.findViewById(R.id.follow_btn);
        // Hidden once here, because bind never changes its visibility again.
        followButton.setVisibility(View.GONE);
        followView = (FollowLoadingView) itemView.findViewById(R.id.follow_view);
    }

    public void bind(VideoAuthor entity, int position) {
        Glide.with(ApolloApplication.getContext())
                .load(entity.avatar_large)
                .into(avatarImage);
        nameText.setText(entity.name);
        descriptionText.setText(entity.description);
        // A fixed suffix is added to followers_desc. A null value shows as the text "null" in
        // front of it, by Java string concatenation.
        infoText.setText(entity.followers_desc + "关注");
        // The position is stored as in FollowViewHolder, but nothing in this class reads it.
        followView.setTag(position);
        followButton.setSelected((entity.follow == 1));
        followView.setLoading(entity.loading);
        followView.setFollow((entity.follow == 1));
        // Hidden on each bind, after its state has been set.
        followView.setVisibility(View.GONE);
    }
}
