/*
 * Claims feed items of type "user_list" and shows them with the recommended user-list layout in an
 * AuthorListViewHolder. The holder gets the feed's NewFeedListAdapterManager, the inherited host
 * and the source tag. Each bind passes the data, the position and this delegate itself to the
 * holder. The protected hooks carry the actual work, and onBindViewHolder's cast relies on
 * createHolder returning an AuthorListViewHolder.
 */
package com.weibo.saturn.feed.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.w.video.R;
import com.weibo.saturn.feed.adapter.NewFeedListAdapterManager;
import com.weibo.saturn.feed.model.feedrecommend.RecommendData;
import com.weibo.saturn.feed.view.AuthorListViewHolder;
import com.weibo.saturn.framework.common.adapter.AdapterDelegate;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;

public class UserListAdapter extends AdapterDelegate<RecommendData, BaseViewHolder> {

    private NewFeedListAdapterManager dataManager;
    private String sourceTag;
    /**
     * Overwritten by each createHolder call, so it refers only to the most recently inflated row.
     */
    private View userListView;

    @Override
    protected void onBindViewHolder(RecommendData object, BaseViewHolder holder, int position) {
        bindUserList(object, (AuthorListViewHolder) holder, position);
    }

    @Override
    protected boolean isForViewType(RecommendData object, int position) {
        return isUserList(object, position);
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    public UserListAdapter(NewFeedListAdapterManager dataManager,
                           String sTag) {
        super();
        this.dataManager = dataManager;
        this.sourceTag = sTag;
    }

    /**
     * The result is true only when the type is exactly "user_list"; every other value, "u"
     * included, ends at the final comparison and returns false. A null type throws a
     * NullPointerException at the first equals.
     */
    protected boolean isUserList(RecommendData recommendData, int position) {
        String userList = recommendData.getType();
        if (userList.equals("user_list")) {
            return true;
        } else if (userList.equals("u")) {

        }
        return recommendData.getType().equals("user_list");
    }

    protected AuthorListViewHolder createHolder(ViewGroup parent) {
        userListView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_feed_vlog_recommend_userlist_item, parent, false);
        AuthorListViewHolder holder = new AuthorListViewHolder(userListView, dataManager, host, sourceTag);
        return holder;
    }

    protected void bindUserList(RecommendData recommendData, AuthorListViewHolder holder, int position) {
        // The delegate passes itself along, so the holder can reach this adapter while it binds or
        // handles events.
        holder.bind(recommendData, position, this);
    }
}
