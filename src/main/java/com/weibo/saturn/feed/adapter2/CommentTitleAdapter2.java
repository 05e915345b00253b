package com.weibo.saturn.feed.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.w.video.R;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.adapter.AdapterDelegate;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;

/**
 * Delegate for a comment title row whose data is the title String.
 */
public class CommentTitleAdapter2 extends AdapterDelegate {


    @Override
    protected BaseViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return this.createTitleHolder(viewGroup);
    }

    @Override
    protected void bindData(Object data, BaseViewHolder vh, int position) {
        // Item must be a String, and the holder must come from this delegate.
        this.bindTitleHolder((String) data, (CommentTitleHolder) vh, position);
    }

    protected CommentTitleHolder createTitleHolder(ViewGroup parent) {
        View item = LayoutInflater.from(ApolloApplication.getContext()).inflate(R.layout.item_comment_title, parent, false);
        // Uses the one-argument constructor, so these titles never respond to taps.
        return new CommentTitleHolder(item);
    }

    protected void bindTitleHolder(String title, CommentTitleHolder holder, int position) {
        holder.bindTitle(title);
    }


}
