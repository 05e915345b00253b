/*
 * Common entry point for sending composer input; each implementation targets a different request.
 */
package com.weibo.saturn.feed.request;

import com.weibo.saturn.feed.model.ComposerCommentData;

public interface ComposerCommentHandler {

    void handleComment(ComposerCommentData data);
}
