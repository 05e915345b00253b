/*
 * Renders ordinary comment rows: a Comment is claimed when its type field is 0, inflated into a
 * CommentViewHolder sharing the CommentAdapterManager, and bound by handing the comment and its
 * list position to that holder. Each framework callback forwards to a protected hook, so
 * subclasses can change matching, layout or binding; onBindViewHolder's cast assumes createHolder
 * still yields a CommentViewHolder.
 */
package com.weibo.saturn.feed.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.w.video.R;
import com.weibo.saturn.feed.adapter.CommentAdapterManager;
import com.weibo.saturn.feed.model.vlog.Comment;
import com.weibo.saturn.feed.view.CommentViewHolder;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.adapter.AdapterDelegate;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;

public class CommentItemAdapter extends AdapterDelegate<Comment, BaseViewHolder> {

    private CommentAdapterManager dataManager;

    @Override
    protected void onBindViewHolder(Comment object, BaseViewHolder holder, int position) {
        bindComment(object, (CommentViewHolder) holder, position);
    }

    @Override
    protected boolean isForViewType(Comment object, int position) {
        return matchesComment(object, position);
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    public CommentItemAdapter(CommentAdapterManager manager) {
        this.dataManager = manager;
    }

    /**
     * Exact match on type 0. CommentTitleAdapter claims type 1, so the two delegates can split one
     * Comment list by this field; any other type is matched by neither of them.
     */
    protected boolean matchesComment(Comment comment, int position) {
        return comment.getType() == 0;
    }

    protected CommentViewHolder createHolder(ViewGroup parent) {
        View view = LayoutInflater.from(ApolloApplication.getContext()).inflate(R.layout.item_comment_layout, parent, false);
        CommentViewHolder holder = new CommentViewHolder(view, dataManager, 0);
        return holder;
    }

    protected void bindComment(Comment comment, CommentViewHolder holder, int position) {
        // The position is forwarded as well, so the holder can act on the row's place in the list.
        holder.bind(comment, position);
    }
}
