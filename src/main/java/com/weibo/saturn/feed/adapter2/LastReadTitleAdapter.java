/*
 * Supplies rows for a String title using the last_read_title layout: each holder is a
 * LastReadTitleHolder, and binding only passes the string on for display.
 */
package com.weibo.saturn.feed.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.w.video.R;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.adapter.AdapterDelegate;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;

public class LastReadTitleAdapter extends AdapterDelegate<String, BaseViewHolder> {

    @Override
    protected BaseViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return this.createTitleHolder(viewGroup);
    }

    @Override
    protected void onBindViewHolder(String data, BaseViewHolder vh, int position) {
        // The cast relies on createTitleHolder being this delegate's only holder factory.
        this.bindTitleHolder(data, (LastReadTitleHolder) vh, position);
    }

    protected LastReadTitleHolder createTitleHolder(ViewGroup parent) {
        View item = LayoutInflater.from(ApolloApplication.getContext()).inflate(R.layout.last_read_title, parent, false);
        return new LastReadTitleHolder(item);
    }

    protected void bindTitleHolder(String title, LastReadTitleHolder holder, int position) {
        // Position is ignored; the row's content depends only on the title string.
        holder.bindTitle(title);
    }


}
