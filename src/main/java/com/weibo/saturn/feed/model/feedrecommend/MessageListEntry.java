package com.weibo.saturn.feed.model.feedrecommend;

import com.weibo.saturn.feed.model.vlog.BaseType;

import java.util.ArrayList;

/**
 * A page of api/remind/message; cursor is where the next page starts.
 */
public class MessageListEntry extends BaseType {
    /**
     * The list is returned as is, so changing it changes this entry.
     */
    private ArrayList<MessageItem> messages;
    private long cursor;

    public ArrayList<MessageItem> getMessages() {
        return messages;
    }

    public long getCursor() {
        return cursor;
    }
}
