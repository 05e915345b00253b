package com.weibo.saturn.feed.model;

import com.weibo.saturn.feed.model.vlog.Comment;

/**
 * What became of a comment: dataType 0 a new comment, 1 a reply, 2 deleted.
 */
public class ComposerCommentResult {
    public int dataType;
    public Comment comment;
}
