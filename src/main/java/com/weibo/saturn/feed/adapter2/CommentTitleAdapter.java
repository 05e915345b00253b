/*
 * Renders the title/tab rows inside a comment list: a Comment whose type is 1 is inflated into a
 * CommentTabHolder that shares the CommentAdapterManager, and binding passes only the comment, not
 * the position, to that holder. The framework callbacks route through protected hooks, and the
 * cast in onBindViewHolder requires createHolder to keep returning a CommentTabHolder.
 */
package com.weibo.saturn.feed.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.w.video.R;
import com.weibo.saturn.feed.adapter.CommentAdapterManager;
import com.weibo.saturn.feed.model.vlog.Comment;
import com.weibo.saturn.feed.view.CommentTabHolder;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.adapter.AdapterDelegate;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;

public class CommentTitleAdapter extends AdapterDelegate<Comment, BaseViewHolder> {

    private CommentAdapterManager dataManager;

    @Override
    protected void onBindViewHolder(Comment object, BaseViewHolder holder, int position) {
        bindTitle(object, (CommentTabHolder) holder, position);
    }

    @Override
    protected boolean isForViewType(Comment object, int position) {
        return matchesTitle(object, position);
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    public CommentTitleAdapter(CommentAdapterManager manager) {
        this.dataManager = manager;
    }

    /**
     * Only type 1 is accepted; type 0 rows belong to CommentItemAdapter, so these two delegates
     * partition the same Comment list.
     */
    protected boolean matchesTitle(Comment comment, int position) {
        return comment.getType() == 1;
    }

    protected CommentTabHolder createHolder(ViewGroup parent) {
        View view = LayoutInflater.from(ApolloApplication.getContext()).inflate(R.layout.comment_title_item, parent, false);
        CommentTabHolder holder = new CommentTabHolder(view, dataManager);
        return holder;
    }

    /**
     * The position is dropped here; the holder receives only the comment.
     */
    protected void bindTitle(Comment comment, CommentTabHolder holder, int position) {
        holder.bind(comment);
    }
}
