/*
 * Turns MessageItem entries into list rows. Each row is inflated from the message layout and
 * wrapped in a MessageViewHolder, which gets the manager passed to the constructor and the
 * delegate's host. Each item is then bound together with its position.
 */
package com.weibo.saturn.feed.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.w.video.R;
import com.weibo.saturn.feed.adapter.NewFeedListAdapterManager;
import com.weibo.saturn.feed.model.feedrecommend.MessageItem;
import com.weibo.saturn.feed.view.MessageViewHolder;
import com.weibo.saturn.framework.common.adapter.AdapterDelegate;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;

public class MessageItemAdapter extends AdapterDelegate<MessageItem, BaseViewHolder> {
    /**
     * Set once in the constructor and handed unchanged to every MessageViewHolder this delegate
     * creates.
     */
    private NewFeedListAdapterManager manager;

    public MessageItemAdapter(NewFeedListAdapterManager manager) {
        this.manager = manager;
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(ViewGroup parent) {
        return createMessageViewHolder(parent);
    }

    @Override
    protected void onBindViewHolder(MessageItem data, BaseViewHolder holder, int position) {
        // Safe to cast only while createMessageViewHolder keeps returning MessageViewHolder
        // instances.
        bindMessageItem(data, (MessageViewHolder) holder, position);
    }

    protected MessageViewHolder createMessageViewHolder(ViewGroup parent) {
        // attachToRoot is false, so the list adds the row itself and parent only supplies layout
        // params.
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_message, parent, false);
        return new MessageViewHolder(rootView, manager, host);
    }

    protected void bindMessageItem(MessageItem data, MessageViewHolder holder, int position) {
        holder.bindMessage(data, position);
    }

}
