package com.weibo.saturn.feed.model.feedrecommend;

import android.text.SpannableStringBuilder;

import com.weibo.saturn.feed.model.vlog.BaseType;
import com.weibo.saturn.feed.model.vlog.Comment;

import java.util.LinkedList;

/**
 * One message of the feedback conversation: from 0 is the user's own (right), 1 the service's
 * reply (left).
 */
public class FeedBackData extends BaseType {
    private int from;
    private String text;
    /**
     * Transient, so it is null after deserialization until decorateContent runs again.
     */
    public transient SpannableStringBuilder decTextSapnned;

    public int getFrom() {
        return from;
    }

    /** Builds the shown text with its links made clickable, as comments do. */
    public void decorateContent(LinkedList<String> links) {
        // Every mention, topic or link found is added to links, so one list passed to all messages
        // gathers them all.
        decTextSapnned = Comment.decorate(text, links);
    }
}
