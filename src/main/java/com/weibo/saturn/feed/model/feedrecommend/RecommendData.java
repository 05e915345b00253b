/*
 * Represents one recommended item that can carry a single video, a list of videos, a list of
 * recommended users, comments and an author, with a string type alongside. The holder fields are
 * private with plain accessors, and several accessors use names other than their fields:
 * getVideo_info_list reads video_list, getAuthor_list reads data and getComments reads mComments.
 * Nothing here checks which fields go with which type, so unset ones are null or zero.
 */
package com.weibo.saturn.feed.model.feedrecommend;

import com.weibo.saturn.feed.model.vlog.BaseType;
import com.weibo.saturn.feed.model.vlog.Comment;

import java.util.ArrayList;

public class RecommendData extends BaseType {
	/**
	 * lastOffset and lastPosition are public fields with no accessors, so any code using them
	 * reads and writes them directly. They are not tied to index or next_cursor.
	 */
	public int lastOffset;
	public int lastPosition;
    private String type;
    private long next_cursor;
    /**
     * index is a long, but setIndex takes an int, so only int-range positions can be set through
     * it. getIndex returns the widened value: setIndex(5) then getIndex() gives 5L.
     */
    private long index;//视频在列表中的位置
    /**
     * recom_info and feedback_ext are opaque strings stored as given; nothing here reads their
     * contents.
     */
    private String recom_info;
    private String topic_id;
    private String topic_name;
    private String description;
    /**
     * show_modify_time is text, not a parsed time.
     */
    private String show_modify_time;
    private String feedback_ext;
    private int total_count;
    private String playlist_name;
    /**
     * recom_trans_param holds a RecomTransData for each item, separate from any held by the list
     * that contains this item.
     */
    private RecomTransData recom_trans_param;
    private Video_info video_info;
    private ArrayList<Video_info> video_list;
    private ArrayList<UserList_info> data;
    private User author;
    /**
     * Comments are kept in a list that stays null until setComments is called.
     */
    private ArrayList<Comment> mComments;

    public ArrayList<Comment> getComments() {
        return mComments;
    }

    public void setComments(ArrayList<Comment> mComments) {
        this.mComments = mComments;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getShow_modify_time() {
        return show_modify_time;
    }

    public void setShow_modify_time(String show_modify_time) {
        this.show_modify_time = show_modify_time;
    }

    public String getPlaylist_name() {
        return playlist_name;
    }

    public void setPlaylist_name(String playlist_name) {
        this.playlist_name = playlist_name;
    }

    public long getNext_cursor() {
        return next_cursor;
    }

    public void setNext_cursor(long next_cursor) {
        this.next_cursor = next_cursor;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public User getAuthor() {
        return author;
    }

    public void setAuthor(User author) {
        this.author = author;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public void setTopic_name(String topic_name) {
        this.topic_name = topic_name;
    }

    public ArrayList<Video_info> getVideo_info_list() {
        return video_list;
    }

    public void setVideo_info_list(ArrayList<Video_info> video_list) {
        this.video_list = video_list;
    }

    public ArrayList<UserList_info> getAuthor_list() {
        return data;
    }

    public void setAuthor_list(ArrayList<UserList_info> users) {
        this.data = users;
    }

    public void setRecom_info(String recom_info) {
        this.recom_info = recom_info;
    }

    public String getRecom_info() {
        return recom_info;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getIndex() {
        return index;
    }

    public void setFeedback_ext(String feedback_ext) {
        this.feedback_ext = feedback_ext;
    }

    public String getFeedback_ext() {
        return feedback_ext;
    }

    public void setRecom_trans_param(RecomTransData recom_trans_param) {
        this.recom_trans_param = recom_trans_param;
    }

    public RecomTransData getRecom_trans_param() {
        return recom_trans_param;
    }

    public void setVideo_info(Video_info video_info) {
        this.video_info = video_info;
    }

    public Video_info getVideo_info() {
        return video_info;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
