/*
 * Turns a map of string links into a button row: onCreateViewHolder inflates item_button_layout
 * into a MoreButtonHolder, and onBindViewHolder passes the whole map on for the holder to read.
 */
package com.weibo.saturn.feed.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.w.video.R;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.adapter.AdapterDelegate;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;

import java.util.Map;

public class MoreButtonAdapter extends AdapterDelegate<Map<String, String>, BaseViewHolder> {

    @Override
    protected BaseViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return this.createButtonHolder(viewGroup);
    }

    @Override
    protected void onBindViewHolder(Map<String, String> data, BaseViewHolder viewHolder, int position) {
        // The cast is sound because createButtonHolder is the only place where holders for this
        // delegate are made.
        this.bindButtonHolder(data, (MoreButtonHolder) viewHolder, position);
    }

    protected MoreButtonHolder createButtonHolder(ViewGroup parent) {
        View item = LayoutInflater.from(ApolloApplication.getContext()).inflate(R.layout.item_button_layout, parent, false);
        return new MoreButtonHolder(item);
    }

    protected void bindButtonHolder(Map<String, String> linkMap, MoreButtonHolder holder, int position) {
        // The map is passed on unchanged; MoreButtonHolder decides which keys it reads.
        holder.bindLink(linkMap);
    }
}
