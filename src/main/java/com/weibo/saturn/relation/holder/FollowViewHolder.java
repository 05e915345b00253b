/*
 * Row for SelectableAuthorAdapter that shows an author and lets the user follow or unfollow them
 * from the follow view. A click reads the row position from the view's tag and marks that author
 * as loading. It then calls FollowManager.unfollow or follow, depending on the author's current
 * follow flag. The result goes to a callback made for that click, which checks whether this
 * recycled holder still shows the same author object. If it does, the row is updated through the
 * holder's own methods. If not, the model is updated directly, and the adapter is asked to rebind
 * only when that author is still at the clicked position.
 */
package com.weibo.saturn.relation.holder;

import android.view.View;
import android.view.ViewGroup;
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
import com.weibo.saturn.relation.adapter.SelectableAuthorAdapter;
import com.weibo.saturn.relation.follow.FollowCallback;
import com.weibo.saturn.relation.follow.FollowManager;
import com.weibo.saturn.view.FollowLoadingView;

/**
 * Author row with a follow toggle; each request's result is applied to the author it was sent for.
 */
public class FollowViewHolder extends BaseViewHolder implements FollowCallback {

    private CircleImageView avatarImage;
    private TextView nameText;
    private TextView infoText;
    private TextView descriptionText;
    private TextView followButton;
    private FollowLoadingView followView;
    /**
     * Used to turn tag positions into authors and to trigger rebinding after a change.
     */
    private SelectableAuthorAdapter adapter;

    public FollowViewHolder(View itemView, SelectableAuthorAdapter adapter) {
        super(itemView);
        avatarImage = (CircleImageView) itemView.findViewById(R.id.avatar_image);
        nameText = (TextView) itemView.findViewById(R.id.user_name);
        descriptionText = (TextView) itemView.findViewById(R.id.describe_text);
        infoText = (TextView) itemView.findViewById(R.id.user_info_text);
        followButton = (TextView) itemView.findViewById(R.id.follow_btn);
        followView = (FollowLoadingView) itemView.findViewById(R.id.follow_view);
        this.adapter = adapter;

        // The 85dp height is set in code because the adapter inflates without a parent and the XML
        // params are lost.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.dpToPx(85.0F)));

        followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fast-click filter and the loading check keep one row from sending a second
                // request while one is pending.
                if (ClickFilter.isFastClick(v)) return;
                if (followView.isLoading()) return;
                // The tag is set by bind. Before the first bind it is null, and unboxing it
                // throws.
                final int position = (int) v.getTag();
                followView.setLoading(true);
                final VideoAuthor entity = FollowViewHolder.this.adapter.getAuthor(position);
                // The flag is kept on the model so that a rebind during the request still shows
                // loading, since bind reads entity.loading.
                entity.loading = true;
                FollowCallback callback = new FollowCallback() {
                    @Override
                    public void onFollowChanged(boolean follow) {
                        // The comparison is by identity, because a recycled holder may now show
                        // another author at the same or another position.
                        if (isShowing(entity)) {
                            FollowViewHolder.this.onFollowChanged(follow);
                            return;
                        }
                        entity.loading = false;
                        entity.follow = follow ? 1 : 0;
                        // For example, if the list was refreshed and position 3 now holds a
                        // different author, the model is updated but no row is rebound.
                        if (FollowViewHolder.this.adapter.getAuthor(position) == entity) {
                            FollowViewHolder.this.adapter.selectAuthor(position);
                        }
                    }

                    @Override
                    public void onFollowError(boolean flag, Exception ex) {
                        entity.loading = false;
                        if (isShowing(entity)) {
                            FollowViewHolder.this.onFollowError(flag, ex);
                        } else {
                            // The error is still shown as a toast when the row has scrolled away
                            // or been reused.
                            ToastUtils.show(ex instanceof InterceptExpection ? "登录后才可以关注" : "网络错误请重试");
                        }
                    }
                };
                // If the network is down these return false without calling back, so the error
                // is reported here.
                boolean sent = entity.follow == 1 ? FollowManager.unfollow(entity, callback)
                        : FollowManager.follow(entity, callback);
                if (!sent) {
                    // The flag is true when the attempted action was a follow, which matches what
                    // FollowManager passes on failure. The exception is null here, so the network
                    // message is shown.
                    callback.onFollowError(entity.follow != 1, null);
                }
            }
        });
    }

    public void bind(VideoAuthor entity, int position) {
        Glide.with(ApolloApplication.getContext())
                .load(entity.avatar_large)
                .into(avatarImage);
        nameText.setText(entity.name);
        descriptionText.setText(entity.description);
        infoText.setText(entity.followers_desc + "关注");
        followButton.setTag(position);
        // Both controls carry the position. The click handler and isShowing read it from
        // followView.
        followView.setTag(position);
        followButton.setSelected((entity.follow == 1));
        // The model's in-flight state is restored so a recycled row shows a pending request
        // correctly.
        followView.setLoading(entity.loading);
        followView.setFollow((entity.follow == 1));
    }

    @Override
    public void onFollowChanged(boolean follow) {
        // The loading state is cleared on the view here. updateFollow clears it on the model.
        followView.setLoading(false);
        updateFollow(follow);
    }

    @Override
    public void onFollowError(boolean flag, Exception ex) {
        // The model's loading flag is reset by the request's callback before this runs.
        followView.setLoading(false);
        if(ex instanceof InterceptExpection){
            ToastUtils.show("登录后才可以关注");
        }else {
            ToastUtils.show("网络错误请重试");
        }
    }

    private boolean isShowing(VideoAuthor entity) {
        Object tag = followView.getTag();
        // True only when the position in the tag still maps to this very object. This is false
        // before the first bind and for positions out of range.
        return tag != null && adapter.getAuthor((int) tag) == entity;
    }

    private void updateFollow(boolean follow){
        // The current tag is read, which isShowing has just matched to the author of the request.
        int position = (int)followView.getTag();
        VideoAuthor entity = adapter.getAuthor(position);
        if(entity == null) return;
        entity.loading = false;
        entity.follow = follow ? 1 : 0;
        // selectAuthor rebinds every row and passes the author to the adapter's listener.
        adapter.selectAuthor(position);
    }
}
