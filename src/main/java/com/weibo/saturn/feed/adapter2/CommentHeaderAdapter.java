/*
 * Provides the header row of a comment list: it inflates the comment header layout into a
 * CloseButtonHolder bound to the shared CommentAdapterManager, and each bind just re-attaches that
 * holder's click listener, ignoring the String item and the position. The framework callbacks
 * forward to protected hooks, so the cast in onBindViewHolder relies on createHolder always
 * returning a CloseButtonHolder.
 */
package com.weibo.saturn.feed.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.w.video.R;
import com.weibo.saturn.feed.adapter.CommentAdapterManager;
import com.weibo.saturn.feed.view.CloseButtonHolder;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.adapter.AdapterDelegate;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;

public class CommentHeaderAdapter extends AdapterDelegate<String, BaseViewHolder> {

    private CommentAdapterManager dataManager;

    @Override
    protected void onBindViewHolder(String object, BaseViewHolder holder, int position) {
        bindHeader(object, (CloseButtonHolder) holder, position);
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    public CommentHeaderAdapter(CommentAdapterManager dataManager) {
        this.dataManager = dataManager;
    }

    protected CloseButtonHolder createHolder(ViewGroup parent) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params but
        // leaves adding the view to the list itself.
        View view = LayoutInflater.from(ApolloApplication.getContext()).inflate(R.layout.comment_header_item, parent, false);
        CloseButtonHolder holder = new CloseButtonHolder(view, dataManager);
        return holder;
    }

    protected void bindHeader(String title, CloseButtonHolder holder, int position) {
        holder.bindClickListener();
    }
}
