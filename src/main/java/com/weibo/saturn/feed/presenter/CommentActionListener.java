/*
 * Callbacks that a comment list uses to open a user's profile, report a tab switch, and start a
 * reply.
 */
package com.weibo.saturn.feed.presenter;

import com.weibo.saturn.feed.model.feedrecommend.User;
import com.weibo.saturn.feed.model.vlog.Comment;

public interface CommentActionListener {
    void openUserProfile(User model);

    void onCommentTabChanged();

    void replyToComment(Comment relpyCommentData);
}
