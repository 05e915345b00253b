/*
 * Supplies list rows for plain String titles: onCreateViewHolder inflates the comment title layout
 * into a CommentTitleHolder, and onBindViewHolder hands each string to that holder to show.
 */
package com.weibo.saturn.feed.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.w.video.R;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.adapter.AdapterDelegate;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;

public class CommentTitleAdapter2 extends AdapterDelegate<String, BaseViewHolder> {


    @Override
    protected BaseViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return this.createTitleHolder(viewGroup);
    }

    @Override
    protected void onBindViewHolder(String data, BaseViewHolder vh, int position) {
        // The cast holds because onCreateViewHolder only ever returns a CommentTitleHolder; a
        // holder made anywhere else would throw ClassCastException here.
        this.bindTitleHolder(data, (CommentTitleHolder) vh, position);
    }

    protected CommentTitleHolder createTitleHolder(ViewGroup parent) {
        // Inflating with attachToRoot false lets the list attach the row itself while the parent's
        // layout params still apply.
        View item = LayoutInflater.from(ApolloApplication.getContext()).inflate(R.layout.item_comment_title, parent, false);
        return new CommentTitleHolder(item);
    }

    protected void bindTitleHolder(String title, CommentTitleHolder holder, int position) {
        holder.bindTitle(title);
    }


}
