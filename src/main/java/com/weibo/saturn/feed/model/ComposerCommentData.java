/*
 * Serializable composer input: ids, type, text, the comment being replied to and a preset hint.
 */
package com.weibo.saturn.feed.model;

import com.weibo.saturn.feed.model.vlog.Comment;

import java.io.Serializable;

public class ComposerCommentData implements Serializable {
    public long cid;
    public String media_id;
    public String hint = "说点什么…";
    public int type;
    public String content;
    public Comment relpyCommentData;
    public String replaceId;
}
