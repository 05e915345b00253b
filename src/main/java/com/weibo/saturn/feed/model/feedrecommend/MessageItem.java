/*
 * Holds one message entry: who acted, on which media, its type, an unread value, the time text, a
 * cover image url and a source comment.
 */
package com.weibo.saturn.feed.model.feedrecommend;

import com.weibo.saturn.feed.model.vlog.BaseType;
import com.weibo.saturn.feed.model.vlog.Comment;

public class MessageItem extends BaseType {
    private String cover_url;
    /**
     * who is the User type from this package, while src_comment is the Comment type from the vlog
     * package.
     */
    private User who;
    private long media_id;
    private int type;
    /**
     * unread is an int rather than a boolean, so any count or flag value passes through unchanged.
     */
    private int unread;
    /**
     * addtime is kept as a string and never parsed here, so its format is whatever was stored.
     */
    private String addtime;
    private Comment src_comment;

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public long getMedia_id() {
        return media_id;
    }

    public void setMedia_id(long media_id) {
        this.media_id = media_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public User getWho() {
        return who;
    }

    public void setWho(User who) {
        this.who = who;
    }

    public Comment getSrc_comment() {
        return src_comment;
    }

    public void setSrc_comment(Comment src_comment) {
        this.src_comment = src_comment;
    }
}
