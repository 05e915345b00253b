/*
 * Renders plain String suggestions as list rows. Each row is inflated from the suggestions layout
 * into a CommentTitleHolder, built with true as its second argument, and bound by passing the
 * string to bindTitle.
 */
package com.weibo.saturn.feed.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.w.video.R;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.adapter.AdapterDelegate;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;

public class SuggestionAdapter extends AdapterDelegate<String, BaseViewHolder> {

    @Override
    protected BaseViewHolder onCreateViewHolder(ViewGroup parent) {
        return createSuggestionViewHolder(parent);
    }

    @Override
    protected void onBindViewHolder(String data, BaseViewHolder holder, int position) {
        // The cast works because createSuggestionViewHolder builds CommentTitleHolder instances,
        // so an override must return that type too.
        bindSuggestionText(data, (CommentTitleHolder) holder, position);
    }

    protected CommentTitleHolder createSuggestionViewHolder(ViewGroup parent) {
        View rootView = LayoutInflater.from(ApolloApplication.getContext())
                .inflate(R.layout.suggestions_item, parent, false);
        return new CommentTitleHolder(rootView, true);
    }

    protected void bindSuggestionText(String data, CommentTitleHolder holder, int position) {
        holder.bindTitle(data);
    }

}
