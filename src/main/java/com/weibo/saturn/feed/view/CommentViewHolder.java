/*
 * Renders one comment row with its avatar, name, author badge, text, time, like count, optional
 * delete control and a nested block of reply lines. Taps are sent either to the shared
 * CommentAdapterManager (add a reply or comment, open replies, open a user) or straight to request
 * helpers (like toggle, delete). bind must run for each comment shown, because it rebuilds the
 * reply lines and reattaches every click listener except the delete one, which the constructor
 * sets once and which reads its comment from the view tag.
 */
package com.weibo.saturn.feed.view;

import android.annotation.SuppressLint;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.sina.weibo.account.AccountManager;
import com.w.video.R;
import com.weibo.saturn.core.util.AppUtils;
import com.weibo.saturn.feed.adapter.CommentAdapterManager;
import com.weibo.saturn.feed.model.vlog.Comment;
import com.weibo.saturn.feed.request.CommentDeleter;
import com.weibo.saturn.framework.account.model.User;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.network.target.MTarget;
import com.weibo.saturn.framework.utils.CircleCrop;
import com.weibo.saturn.framework.utils.DialogUtils;
import com.weibo.saturn.framework.utils.ToastUtils;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;
import com.weibo.saturn.utils.DateFormatUtils;
import com.weibo.saturn.utils.MediaActionRequests;

public class CommentViewHolder extends BaseViewHolder {

    private CommentAdapterManager presenter;
    private ImageView avatarView;
    private TextView nickNameView;
    private CustomTextView contentView;
    private TextView timeView;
    private TextView likeView;
    private LinearLayout replyContainer;
    private View itemView;
    private View deleteView;
    private TextView sendDateView;
    String authorUid = null;
    String avatarUrl = null;
    String screenName = null;
    /**
     * When 0, an avatar tap opens the commenter through presenter.refreshUser. Any other value
     * makes the avatar tap do nothing.
     */
    private int type ;

    public CommentViewHolder(View itemView, CommentAdapterManager presenter,int type) {
        super(itemView);
        this.presenter = presenter;
        this.type = type;
        this.itemView = itemView;
        avatarView = (ImageView) itemView.findViewById(R.id.comment_author_image);
        nickNameView = (TextView) itemView.findViewById(R.id.nick_name);
        contentView = (CustomTextView) itemView.findViewById(R.id.comment_content_text);
        timeView = (TextView) itemView.findViewById(R.id.comment_time);
        likeView = (TextView) itemView.findViewById(R.id.like_comment_btn);
        deleteView = itemView.findViewById(R.id.delete_comment_btn);
        sendDateView = (TextView) itemView.findViewById(R.id.comment_send_date);
        // Attached once per holder. The comment comes from the view's tag at click time, and bind
        // stores a comment there only when the signed-in user owns it.
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Comment data = (Comment) v.getTag();
                DialogUtils.createChoiceDialog(AppUtils.getCurrentActivity(), null, "确认删除此内容",
                        new String[]{"确定", "取消"}, new DialogUtils.OnChoiceListener() {
                            @Override
                            public void onChoice(int which, Object tag) {
                                // Index 0 is the first choice in the dialog. The tag passed back
                                // is the comment captured when the dialog was built.
                                if (which == 0) {
                                    CommentDeleter.deleteComment((Comment) tag);
                                }
                            }
                        }, data).show();
            }
        });
        replyContainer = (LinearLayout) itemView.findViewById(R.id.detail_item_reply_content);
    }

    @SuppressLint("NewApi")
    public void bind(final Comment comment, final int position) {
        if(comment.user != null) {
            authorUid = "" + comment.user.getUid();
        }
        // With a large avatar URL the image is circle-cropped and a placeholder shows while it
        // loads. Otherwise a fixed fallback image is loaded with no crop or placeholder.
        if (comment.user != null && !TextUtils.isEmpty(comment.user.getAvatar_large())) {
            Glide.with(ApolloApplication.getContext()).load(comment.user.getAvatar_large())
                    .transform(new BitmapTransformation[]{new CircleCrop(ApolloApplication.getContext())})
                    .placeholder(R.mipmap.ic_detail_avatar).into(avatarView);
            avatarUrl = comment.user.getAvatar_large();
        } else {
            Glide.with(ApolloApplication.getContext()).load("https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=1041734218,1755221186&fm=27&gp=0.jpg").into(avatarView);
        }

        if (comment.user != null && !TextUtils.isEmpty(comment.user.getScreen_name())) {
            nickNameView.setText(comment.user.getScreen_name());
            screenName = comment.user.getScreen_name();
            // The badge is set when bozhuUserId equals the commenter's uid. The else branch clears
            // it so a recycled row does not keep the previous comment's badge.
            if (comment.bozhuUserId == comment.getUser().getUid()) {
                nickNameView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                        ApolloApplication.getContext().getDrawable(R.mipmap.detail_tag_author), null);
            } else {
                nickNameView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            }
        } else {
            nickNameView.setText("用户");
        }
        // Zero likes shows no number. updateLikeView a few lines below repeats this and also sets
        // the icon.
        if (comment.like_counts == 0) {
            likeView.setText("");
        } else {
            likeView.setText(comment.like_counts + "");
        }
        timeView.setText(" · " +  DateFormatUtils.formatWeiboTime(comment.created_at));
        updateLikeView(comment);
        // The pre-built spanned text carries the link spans, and LinkTouchMovementMethod makes
        // them react to touches.
        contentView.setText(comment.decTextSapnned);
        contentView.setMovementMethod(LinkTouchMovementMethod.getInstance());
        if(comment != null) {
            contentView.setTag(comment);
        }

        // On success the liked flag is flipped first and the count is then moved by the new state;
        // for example, liked false with 3 likes becomes liked true with 4. Each failure callback
        // only shows a toast and leaves the comment unchanged.
        final MTarget likeTarget = new MTarget<Object>() {
            @Override
            public void onRequestSuccess(Object response) {
                super.onRequestSuccess(response);
                System.out.println("demo_user " + response);
                comment.setLiked(!comment.isLiked());
                if (comment.isLiked()) {
                    ToastUtils.show("点赞成功");
                    comment.setLike_counts(comment.getLike_counts() + 1);
                } else {
                    ToastUtils.show("取消点赞");
                    comment.setLike_counts(comment.getLike_counts() - 1);
                }
                updateLikeView(comment);
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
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
                System.out.println("demo_user onError");
                ToastUtils.show("失败");
            }
        };


        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the opposite of the current liked state. The comment itself changes
                // only when likeTarget reports success.
                MediaActionRequests.requestVideoAttitude(ApolloApplication.getSysCore(),
                        comment.getId(), !comment.isLiked(), 2, likeTarget);
            }
        });

        User account = AccountManager.getCurrentUser();
        // The delete control shows only when the signed-in uid string equals the comment's mid. If
        // there is no signed-in user or uid, its visibility is not touched.
        if (account != null && account.getUid() != null) {
            if (account.getUid().equals(comment.mid)) {
                deleteView.setTag(comment);
                deleteView.setVisibility(View.VISIBLE);
            } else {
                deleteView.setVisibility(View.GONE);
            }
        }

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (type == 0) {
                    presenter.refreshUser(comment.user);
                } else if (type == 1) {
                }

            }
        });



        // Reply lines are rebuilt on every bind, so lines left by a recycled holder's previous
        // comment are removed first.
        replyContainer.setVisibility(View.VISIBLE);
        replyContainer.removeAllViews();

        if (comment.comments != null) {
            // One line per inline reply, in list order, then one extra line when more_info is
            // present. That extra line uses the parent's moreDecSpanned and gets no tag.
            for (Comment reply: comment.comments) {
                CustomTextView replyView = createReplyView(replyContainer, comment, reply);
                SpannableStringBuilder builder = reply.decTextSapnned;
                replyView.setText(builder);
            }
        }
        if (comment.more_info != null) {
            CustomTextView replyView = createReplyView(replyContainer, comment, null);
            SpannableStringBuilder builder = comment.moreDecSpanned;
            replyView.setText(builder);
        }
        // Hidden when neither replies nor more_info produced a line.
        if (replyContainer.getChildCount() == 0) {
            replyContainer.setVisibility(View.GONE);
        } else {
            replyContainer.setVisibility(View.VISIBLE);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    // A floor comment is passed to addReply. Any other comment first records the
                    // adapter position given to bind and is then passed to addComment.
                    if (comment.isFlootComment) {
                        presenter.addReply(comment);
                    } else {
                        comment.setCurrentPosition(position);
                        presenter.addComment(comment);
                    }
                }
            }
        });

    }

    /**
     * Builds a styled reply line, appends it to the container at full width and returns it so the
     * caller can set its text. Every line, including the one for more_info, opens the parent floor
     * comment through updateReply. reply is null for the more_info line, and then no tag is set.
     */
    private CustomTextView createReplyView(LinearLayout container, final Comment floorComment, Comment reply) {
        final long floorId = floorComment.id;
        final long replyId = reply != null ? reply.id: 0;
        CustomTextView replyView = new CustomTextView(ApolloApplication.getContext());
        replyView.setTextColor(ApolloApplication.getContext().getResources().getColor(R.color.C2));
        replyView.setTextSize(15);
        replyView.setLineSpacing(0, 1.2f);
        replyView.disableLinkTouch();
        replyView.setPadding(0, 0, 0, 12);
        replyView.setMovementMethod(LinkTouchMovementMethod.getInstance());
        if (reply != null) {
            replyView.setTag(reply);
        }
        replyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.updateReply(floorComment);
            }
        });
        container.addView(replyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return replyView;
    }

    /**
     * Shows the count (blank for zero) and picks the filled or outline icon from the liked field.
     * A null comment leaves the view unchanged. It runs on bind and after each successful like
     * toggle.
     */
    private void updateLikeView(Comment comment) {
        if (comment == null) {
            return;
        }
        if (comment.like_counts == 0) {
            likeView.setText("");
        } else {
            likeView.setText(comment.like_counts + "");
        }
        likeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, comment.liked? R.mipmap.ic_comment_liked : R.mipmap.ic_comment_like, 0);
    }

}
