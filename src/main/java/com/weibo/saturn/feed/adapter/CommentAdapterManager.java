/*
 * Lets comment rows reach two presenters: a CommentActionListener that opens profiles, replies to
 * comments and hears about tab changes, and a VideoDetailPresenter2 that shows a comment or hides
 * the comment panel. Both are set after construction. addComment and addReply do nothing while
 * their presenter is unset. refreshUser, setType, updateReply and refreshReplies call through with
 * no null check, so their presenter has to be set first.
 */
package com.weibo.saturn.feed.adapter;

import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.feed.model.feedrecommend.User;
import com.weibo.saturn.feed.model.vlog.Comment;
import com.weibo.saturn.feed.presenter.CommentActionListener;
import com.weibo.saturn.feed.presenter.detailview.VideoDetailPresenter2;
import com.weibo.saturn.framework.common.adapter.ListManagerImpl;

public class CommentAdapterManager extends ListManagerImpl{
    public final String tag = "CommentAdapterManager";

    /**
     * Current comment tab, starting as "comment_new". setType replaces it and then tells the
     * comment presenter that the tab changed.
     */
    private String type = "comment_new" ;

    public String getType() {
        return type;
    }

    private CommentActionListener commentPresenter;

    private VideoDetailPresenter2 replyPresenter;

    public CommentAdapterManager(ApolloContext host) {
        super(host);
    }

    public void addDelegate(CommentActionListener commentPresenter) {
        this.commentPresenter = commentPresenter;
    }

    public void setReplyPresenter(VideoDetailPresenter2 replyPresenter) {
        this.replyPresenter = replyPresenter;
    }


    /**
     * Only hands the user to the comment presenter's openUserProfile. Nothing in this class
     * changes.
     */
    public void refreshUser(User user) {
        commentPresenter.openUserProfile(user);
    }

    public void setType(String type) {
        // The type is stored before the presenter is notified, so a getType() call made during
        // onCommentTabChanged already returns the new value.
        this.type = type;
        System.out.println("zhoulan" + type);
        commentPresenter.onCommentTabChanged();

    }

    public void addComment(Comment comment) {
        if (commentPresenter != null) {
            commentPresenter.replyToComment(comment);
        }
    }

    public void addReply(Comment comment) {
        if (replyPresenter != null) {
            replyPresenter.replyToComment(comment);
        }
    }

    public void updateReply(Comment comment) {
        replyPresenter.showComment(comment);
    }

    public void refreshReplies() {
        replyPresenter.hideCommentPanel();
    }
}
