/*
 * Delegate that shows a SwitchEntry row. It inflates the comment_title_item layout and wraps it in
 * a SwitchEntryViewHolder that is given the user feed list manager. Binding only hands the entry
 * to that holder's bind. The cast in onBindViewHolder holds because onCreateViewHolder builds
 * every holder through createViewHolder, which returns a SwitchEntryViewHolder.
 */
package com.weibo.saturn.feed.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.w.video.R;
import com.weibo.saturn.feed.adapter.UserFeedListAdapterManager;
import com.weibo.saturn.feed.model.feedrecommend.SwitchEntry;
import com.weibo.saturn.feed.view.SwitchEntryViewHolder;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.adapter.AdapterDelegate;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;

public class SwitchTitleAdapter extends AdapterDelegate<SwitchEntry, BaseViewHolder> {
    private UserFeedListAdapterManager manager;


    @Override
    protected void onBindViewHolder(SwitchEntry entry, BaseViewHolder holder, int position) {
        bindEntry(entry, (SwitchEntryViewHolder) holder, position);

    }

    @Override
    protected BaseViewHolder onCreateViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    /**
     * The manager is passed on to every holder this delegate creates.
     */
    public SwitchTitleAdapter(UserFeedListAdapterManager manager) {
        this.manager = manager;
    }

    protected SwitchEntryViewHolder createViewHolder(ViewGroup parent) {
        // Inflates with the application context rather than the parent's, so the row's views get
        // the application's theme instead of the activity's.
        View view = LayoutInflater.from(ApolloApplication.getContext()).inflate(R.layout.comment_title_item, parent, false);
        return new SwitchEntryViewHolder(view, manager);
    }

    protected void bindEntry(SwitchEntry entry, SwitchEntryViewHolder holder, int position) {
        holder.bind(entry);
    }


}
