/*
 * Binds a row that shows recommended authors in a horizontally scrolling list and keeps that
 * list's scroll position in the row's data. Each bind builds a fresh list manager with a
 * RecommendUserBinder delegate, fills it with the data's author list and gives it to the row's
 * RecyclerView under a horizontal LinearLayoutManager. While the list scrolls, a listener writes
 * the first attached child's adapter position and left offset into the RecommendData. The last
 * step of bind scrolls back to those stored values, so a recycled row reopens where the user left
 * it.
 */
package com.weibo.saturn.feed.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.w.video.R;
import com.weibo.saturn.core.base.ApolloContext;
import com.weibo.saturn.feed.adapter.NewFeedListAdapterManager;
import com.weibo.saturn.feed.adapter2.RecommendUserBinder;
import com.weibo.saturn.feed.adapter2.UserListAdapter;
import com.weibo.saturn.feed.model.feedrecommend.RecommendData;
import com.weibo.saturn.framework.base.ApolloApplication;
import com.weibo.saturn.framework.common.adapter.ListManagerImpl;
import com.weibo.saturn.framework.widget.pulltorefresh.BaseViewHolder;

/**
 * 推荐作者横向列表，滑动时记录位置，重新绑定时恢复
 */
public class AuthorListViewHolder extends BaseViewHolder {

    private ApolloContext pageContext;
    private String pageType;
    private View itemView;
    private NewFeedListAdapterManager adapterBuilder;

    public AuthorListViewHolder(View itemView, NewFeedListAdapterManager adapterBuilder, ApolloContext pageContext, String pageType) {
        super(itemView);
        this.itemView = itemView;
        this.pageContext = pageContext;
        this.pageType = pageType;
        this.adapterBuilder = adapterBuilder;
    }

    public void bind(final RecommendData data, final int position, UserListAdapter adapter) {


        // A new list manager and adapter are built on every bind, and the binder receives the
        // outer row's position.
        ListManagerImpl listManager = new ListManagerImpl(pageContext);
        RecommendUserBinder binder = new RecommendUserBinder(adapterBuilder,position);
        listManager.addDelegate(binder);
        listManager.getDefaultEditor().addAll(data.getAuthor_list());


        final LinearLayoutManager layoutManager = new LinearLayoutManager(ApolloApplication.getContext());
        layoutManager.setOrientation(android.support.v7.widget.RecyclerView.HORIZONTAL);

        RecyclerView recyclerView = (RecyclerView) itemView.findViewById(R.id.id_recyclerview_horizontal);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(listManager.getAdapter());
        // setOnScrollListener replaces the listener from an earlier bind, so only the listener
        // holding the current data records offsets.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The first attached child is the leftmost one and may be partly off screen;
                // scrolled 30px into it, getLeft() gives -30.
                View topView = layoutManager.getChildAt(0); //获取可视的第一个view
                if (topView == null) {
                    return;
                }
                data.lastOffset = topView.getLeft();   //获取与该view的左边的偏移量
                data.lastPosition = layoutManager.getPosition(topView);  //得到该View的数组位置

            }
        });
        // Restores the saved pair after the adapter is attached; with position 3 and offset -30,
        // item 3 is placed with its left edge 30px before the list's start.
        layoutManager.scrollToPositionWithOffset(data.lastPosition, data.lastOffset);
    }



}
