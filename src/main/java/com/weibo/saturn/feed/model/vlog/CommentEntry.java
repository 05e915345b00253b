/*
 * Holds one comment-list response. It carries the video the comments belong to and two paging
 * values: a long next_cursor and a nullable Long max_id. It also carries the root comment list, a
 * second comments list, a total count and a single root comment. All of these are plain accessors,
 * and JSON output comes from BaseType.
 */
package com.weibo.saturn.feed.model.vlog;

import com.weibo.saturn.feed.model.feedrecommend.Video_info;

import java.util.ArrayList;

public class CommentEntry extends BaseType {
    private Video_info video_info;
    private long next_cursor;//最新的max_id
    /**
     * A boxed Long, so it stays null when no value is set, while next_cursor defaults to 0.
     */
    private Long max_id;
    private ArrayList<Comment> root_comments;//评论
    private int total_number;
    private ArrayList<Comment> comments;
    private Comment root_comment;

    public Video_info getVideo_info() {
        return video_info;
    }

    public void setVideo_info(Video_info video_info) {
        this.video_info = video_info;
    }

    public long getNext_cursor() {
        return next_cursor;
    }

    public void setNext_cursor(long next_cursor) {
        this.next_cursor = next_cursor;
    }

    public Long getMax_id() {
        return max_id;
    }

    public void setMax_id(Long max_id) {
        this.max_id = max_id;
    }

    public ArrayList<Comment> getRoot_comments() {
        return root_comments;
    }

    public void setRoot_comments(ArrayList<Comment> root_comments) {
        this.root_comments = root_comments;
    }

    public int getTotal_number() {
        return total_number;
    }

    public void setTotal_number(int total_number) {
        this.total_number = total_number;
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }

    public void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }

    /**
     * Exposes root_comment under the accessor name RootComment.
     */
    public Comment getRootComment() {
        return root_comment;
    }

    public void setRootComment(Comment root_comment) {
        this.root_comment = root_comment;
    }
}
