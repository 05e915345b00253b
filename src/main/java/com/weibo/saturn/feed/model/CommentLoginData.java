package com.weibo.saturn.feed.model;

import com.weibo.saturn.feed.model.vlog.Comment;

/**
 * Asks the detail panes to sign in before replying to replaceComment.
 */
public class CommentLoginData {
    public Comment replaceComment;
}
